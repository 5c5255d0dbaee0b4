/*
 * A pager page listing the history entries of the category ContentTypes.CONTENT[position]. setUp
 * takes the entries from the shared view model and inflates one row per entry, with a month header
 * when the month or year changes. Tapping a row opens ScanResultActivity with the item; a long
 * press vibrates, starts the delete-mode activity and finishes the host. An empty category shows
 * an empty layout instead. refreshView rebuilds this page and, for positions 0 and 1, the other of
 * the pair through the pager. The selection methods recolor rows by child index.
 */
package com.personal.personalqr.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.personal.personalqr.R;
import com.personal.personalqr.app.activities.HistoryModeDeleteActivity;
import com.personal.personalqr.app.activities.ScanResultActivity;
import com.personal.personalqr.app.viewmodel.HistoryActivityViewModel;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ContentTypes;
import com.personal.personalqr.commons.utils.FormatTextResult;
import com.personal.personalqr.commons.utils.ScanUtils;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {

    /**
     * Context, view model, pager, month and year are static, so every page shares them and the
     * last newInstance call sets the first three.
     */
    private static Context context;
	/**
	 * Index into ContentTypes.CONTENT; restored from the arguments in onCreate.
	 */
	private int position;
	private String category;
	private ArrayList<QrHistory> historyContent = new ArrayList<QrHistory>();
	/**
	 * setUp appends one false flag per row it builds; notSelectItems sets every flag back to
	 * false.
	 */
	private ArrayList<Boolean> isClick = new ArrayList<Boolean>();
	private int positionItem;
	
	//View
	private View viewHistoryContent;
	private static HistoryActivityViewModel viewModelHistory;
	private LayoutInflater inflaterHistoryContent;
	private LinearLayout historial_content;
	private static HistoryFragmentPager historyFragmentPager; 
	private LinearLayout historial_item;
	/**
	 * Hold the month and year of the last header shown. Only month is reset, to -1, before each
	 * non-empty build.
	 */
	private static int month;
	private static String year;
	private ActionMode mMode;

    public static HistoryFragment newInstance(HistoryActivityViewModel viewModelHistory, Context context, int position, HistoryFragmentPager historyFragmentPager) {
        HistoryFragment fragment = new HistoryFragment();
        HistoryFragment.context=context;
        HistoryFragment.viewModelHistory=viewModelHistory;
        HistoryFragment.historyFragmentPager=historyFragmentPager;
        fragment.position=position;
        // Throws ArrayIndexOutOfBoundsException if position is outside ContentTypes.CONTENT.
        fragment.category=ContentTypes.CONTENT[position];
        fragment.positionItem=0;
        // The arguments come back when the fragment is recreated through its empty constructor.
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position=getArguments().getInt("position");
        category=ContentTypes.CONTENT[position];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	init();
        // Returns the historial_content view, not the root that inflate returned.
        return historial_content;
    }
    
    private void init(){
    	// Inflates through the static context instead of the supplied inflater, and with no
    	// parent.
    	inflaterHistoryContent = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewHistoryContent = inflaterHistoryContent.inflate(R.layout.history_activity_content_item, null); 
		historial_content = (LinearLayout) viewHistoryContent.findViewById(R.id.historial_content);
		setUp();
    }
    
    private void reset(){
    	// historial_item is null before the first setUp. Removing the rows lets setUp rebuild
    	// without duplicating them.
    	if(historial_item!=null){
    		historial_item.removeAllViews();
    	}
    }

	public void setUp(){
    	historyContent=viewModelHistory.getHistoryForCategory(ContentTypes.CONTENT[position]);
    	historial_item = (LinearLayout) viewHistoryContent.findViewById(R.id.historial_container);
		if(historyContent.size()>0){
			resetMonth();
			for (int i = 0; i < historyContent.size(); i++) {	
				positionItem=i;
				isClick.add(false);
				// Final so the click listeners can capture this entry.
				final QrHistory aux = historyContent.get(i);
				LayoutInflater inflaterHistoryItem = (LayoutInflater) HistoryFragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View viewHistoryItem = inflaterHistoryItem.inflate(R.layout.history_activity_item, null); 
				
				TextView monthView = (TextView) viewHistoryItem.findViewById(R.id.month_history);
				View monthLineView = viewHistoryItem.findViewById(R.id.month_line_history);
				// A month header and line are shown only when this item's month or year differs
				// from the one held in the fields; otherwise both are hidden.
				if(HistoryFragment.month!=viewModelHistory.getMonth(historyContent.get(i).getDate())
						|| !viewModelHistory.getYear(historyContent.get(i).getDate()).equals(HistoryFragment.year)){
					HistoryFragment.month=viewModelHistory.getMonth(historyContent.get(i).getDate());
					HistoryFragment.year=viewModelHistory.getYear(historyContent.get(i).getDate());
					monthView.setText(viewModelHistory.getMonthForPosition(HistoryFragment.month) + " " + viewModelHistory.getYear(historyContent.get(i).getDate()));
				}else{
					monthView.setVisibility(View.GONE);	
					monthLineView.setVisibility(View.GONE);	
				}
				
				TextView content = (TextView) viewHistoryItem.findViewById(R.id.content_history);
				// Passes true here, while the result screen passes false for the same content.
				content.setText(FormatTextResult.formatText(historyContent.get(i).getContent(), ScanUtils.getItemTypeId(historyContent.get(i).getType()), true));
				setLength(content);
				TextView date = (TextView) viewHistoryItem.findViewById(R.id.date_history);
				date.setText(viewModelHistory.getFormatDate(historyContent.get(i).getDate()));
				
				historial_item.addView(viewHistoryItem);
				
				viewHistoryItem.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						// The row's item, its type id and "from" set to "history" travel as intent
						// extras.
						Intent i = new Intent(context, ScanResultActivity.class);
						i.putExtra("item", aux);
						i.putExtra("type", ScanUtils.getItemTypeId(aux.getType()));
						i.putExtra("from", "history");
						startActivity(i);
					}
				});
				
				viewHistoryItem.setOnLongClickListener(new View.OnLongClickListener() {
					
					public boolean onLongClick(View arg0) {
						viewModelHistory.vibrate();
						// The delete screen gets this page's position and the id of the pressed
						// item, and the host activity is finished right after it starts.
						Intent intent = new Intent(viewModelHistory.view.getActivity(), HistoryModeDeleteActivity.class);
						intent.putExtra("Position", position);
						intent.putExtra("ItemSelected", aux.getId());
						startActivity(intent);
						viewModelHistory.view.getActivity().finish();
						// Consumed, so the click does not also open the result screen.
						return true;
					}
				});
				
			}
		}else{
			LayoutInflater inflaterHistoryEmpty = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewHistoryEmpty = inflaterHistoryEmpty.inflate(R.layout.history_activity_empty, null); 
			if(!category.equals("TODOS")){
				TextView text = (TextView) viewHistoryEmpty.findViewById(R.id.description);
				text.setText(text.getText() + " del tipo " + category);
			}
			historial_item.addView(viewHistoryEmpty);
		}
    }

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@SuppressWarnings("deprecation")
	private void setLength(TextView content) {
		// The limit grows with display width: below 320 it stays 20. Example: width 600 passes the
		// 320 and 480 checks but not 720, giving 40.
		int maxLength = 20;
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		if(width >= 320 ) {
	    	maxLength = 30;
	    }
		if(width >= 480 ) {
	    	maxLength = 40;
	    }
		if(width >= 720 ) {
	    	maxLength = 60;
	    }
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		content.setFilters(fArray);
		Log.i("Fragment", maxLength + "");
	}
	
	private void resetMonth(){
		// No month matches -1, so the first item shows its header.
		HistoryFragment.month=-1;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void setRetainInstance(boolean retain) {
		super.setRetainInstance(retain);
	}
	
	public void refreshView(){
		reset();
		setUp();
		// Positions 0 and 1 refresh each other; any other position rebuilds only itself.
		if(position==0){
			refreshViewNext(1);
		}
		
		if(position==1){
			refreshViewNext(0);
		}
	}
	
	public void refreshViewNext(int position){
		// The pager is expected to hold a HistoryFragment at that position; the cast fails
		// otherwise.
		HistoryFragment fragment=((HistoryFragment)historyFragmentPager.getFragmentForPosition(position));
		fragment.reset();
		fragment.setUp();
	}

	public void notSelectItems() {
		// Restores the normal background on every row and clears all selection flags.
		for (int i = 0; i < historial_item.getChildCount(); i++) {
			historial_item.getChildAt(i).setBackgroundResource(R.drawable.history_background);
		}
		for (int i = 0; i < isClick.size(); i++) {
			isClick.set(i, false);
		}
	}
	
	/**
	 * viewId is a child index within historial_item, not a view id.
	 */
	public void selectItem(int viewId){
		historial_item.getChildAt(viewId).setBackgroundResource(R.drawable.history_select_delete_item);
	}
	
	/**
	 * Each entry is a child index whose row returns to the normal background; then the action mode
	 * reference is dropped.
	 */
	public void stopActionMode(ArrayList<Integer> positionSelectItem){
		for (int i = 0; i < positionSelectItem.size(); i++) {
			historial_item.getChildAt(positionSelectItem.get(i)).setBackgroundResource(R.drawable.history_background);
		}
		mMode=null;
	}
	
	/**
	 * Marks every row with the selected-for-delete background.
	 */
	private void changeViewSelect(){
		for (int i = 0; i < historial_item.getChildCount(); i++) {
			selectItem(i);
		}
	}
	
}
