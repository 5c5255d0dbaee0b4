/*
 * Feeds a FragmentPagerAdapter with one HistoryFragment per entry of ContentTypes.CONTENT. The
 * fragments are built in the constructor and kept in mFragments, and each fragment gets this
 * adapter as a back reference. Page titles are looked up in the same array by position. getCount
 * reports zero pages while delete mode is set. setCount and removeItems change the count or the
 * fragment list directly.
 */
package com.personal.personalqr.app.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.personal.personalqr.app.viewmodel.HistoryActivityViewModel;
import com.personal.personalqr.commons.utils.ContentTypes;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragmentPager extends FragmentPagerAdapter {
	

	private int mCount = ContentTypes.CONTENT.length;
	private HistoryActivityViewModel viewModelHistory;
	private Context context;
	/**
	 * Starts false in the constructor. While it is true, getCount returns 0 whatever mCount holds.
	 */
	private Boolean modeDelete ;
	List<Fragment> mFragments;

	
	public HistoryFragmentPager(FragmentManager fm, HistoryActivityViewModel viewModel, Context context) {
		super(fm);		
		this.viewModelHistory = viewModel;
		this.context = context;
		mFragments = new ArrayList<Fragment>();
		this.modeDelete = false; 
		setUp();
	}
	
	private void setUp(){
		for(int i = 0 ; i < mCount; i++){
			Fragment fragment = HistoryFragment.newInstance(viewModelHistory, context, i, this);
			mFragments.add(fragment);
		}
		// After the loop this equals CONTENT.length, so each position from 0 to CONTENT.length - 1
		// has a fragment.
		mCount = mFragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		int count = 0;
		if(getModeDelete()){
			//do nothing
		}else{
			count = mCount;
		}
		return count;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		  // The modulo keeps any non-negative position inside the array. For example, with 5
		  // entries, position 7 gets the title of entry 2.
		  return ContentTypes.CONTENT[position % ContentTypes.CONTENT.length];
	}
	
	  public void setCount(int count) {
	        // Only counts from 1 to 10 are stored. Any other value, such as 0, -1 or 11, sets the
	        // count to 0. Both branches notify the pager so it re-reads getCount.
	        if (count > 0 && count <= 10) {
	            mCount = count;
	            this.notifyDataSetChanged();
	        }else{
	        	mCount = 0;
	        	this.notifyDataSetChanged();
	        }
	    }
	  
	  public void updateFragment(int position){
		  getItem(position);
	  }
	  
	  public Fragment getFragmentForPosition(int position){
		  return mFragments.get(position);
	  }
	  
	  /**
	   * Keeps only the fragment at position, which ends up at index 0. mCount is not changed here.
	   */
	  public void removeItems(int position){
		  // iterate backwards so removals don't shift the indices still to visit
		  for(int i = mFragments.size() - 1 ; i >= 0; i--){
			  if(i != position){
				  mFragments.remove(i);
			  }
		  }
	  }
	  	  
	  public void setFragments(List<Fragment> aux){
		  // Stores the caller's list by reference. Later getItem and getFragmentForPosition calls
		  // read from it.
		  this.mFragments = aux;
	  }
	  
	  public void setModeDelete(boolean b){
		  this.modeDelete = b;
	  }
	  
	  public boolean getModeDelete(){
		  return modeDelete;
	  }



}
