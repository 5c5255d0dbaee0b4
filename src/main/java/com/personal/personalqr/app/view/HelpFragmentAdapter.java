/*
 * Supplies the help pager with a fixed count of pages, each built by HelpFragment.newInstance from
 * the stored context and the page position.
 */
package com.personal.personalqr.app.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the help screen, one HelpFragment each.
 */
public class HelpFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * HelpFragment has images for three pages.
	 */
	private static final int PAGES = 3;

	/**
	 * Kept for getItem, which passes it to every page it creates.
	 */
	private Context context;

	public HelpFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks only for positions 0 to getCount() - 1, so HelpFragment gets
		// 0, 1 or 2.
		return HelpFragment.newInstance(context, position);
	}

	@Override
	public int getCount() {
		return PAGES;
	}
}
