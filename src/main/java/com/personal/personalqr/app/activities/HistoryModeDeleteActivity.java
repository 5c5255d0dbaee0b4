/*
 * Shows the saved QR history of one category as a list of rows, with a contextual action mode
 * opened at once so rows can be picked for deletion. onCreate reads the category position and a
 * pre-selected item id from the intent, starts the action mode, then builds one row per history
 * entry, with month headers. Tapping a row toggles it both in the per-row isClick list and in
 * DeleteActionMode's lists, and the mode title shows the selected count. Deleting goes through the
 * view model, and deleting every row first asks for confirmation in a dialog. Ending the mode, or
 * deselecting the last row, opens HistoryActivity and finishes this screen.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.personal.personalqr.R;
import com.personal.personalqr.app.view.AlertDialogHandler;
import com.personal.personalqr.app.viewdelegate.HistoryModeDeleteActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.HistoryModeDeleteActivityViewModel;
import com.personal.personalqr.commons.ga.GoogleAnalyticsTracker;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ContentTypes;
import com.personal.personalqr.commons.utils.FormatTextResult;
import com.personal.personalqr.commons.utils.ScanUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryModeDeleteActivity extends SherlockActivity implements
		HistoryModeDeleteActivityViewDelegate, ActionBar.OnNavigationListener {

	/**
	 * Month and year of the last row handled, so that later rows of the same month skip the
	 * header. Static, so they outlive the instance; setUp resets the month before each build.
	 */
	private static int month;
	private static String year;
	private HistoryModeDeleteActivityViewModel viewModel;
	private TextView pageTitle;
	private LinearLayout historial_content;
	private LinearLayout historial_item;
	private LayoutInflater inflaterHistoryContent;
	private View viewHistoryContent;
	private LinearLayout history_page;
	private int position;
	private int itemSelected;
	private String category;
	private ArrayList<QrHistory> history = new ArrayList<QrHistory>();
	private DeleteActionMode actionMode = new DeleteActionMode();
	private ActionMode mMode;
	private ArrayList<Boolean> isClick = new ArrayList<Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.history_mode_delete_activity);

		// The view model must exist before init, because init asks it for the page title.
		viewModel = new HistoryModeDeleteActivityViewModel(this, this);

		init();

		// The mode has to be started before setUp, since a pre-selected row makes setUp call
		// setSelectView, which sets the title on mMode.
		setActionMode();

		setUp();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		return false;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void searchQrsForPosition(int position) {
		history = viewModel.searchQrsForPosition(position);
	}

	private void init() {
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		// Both extras default to 0, and a row starts selected only when its id equals
		// ItemSelected.
		position = intent.getIntExtra("Position", 0);
		itemSelected = intent.getIntExtra("ItemSelected", 0);
		pageTitle = (TextView) findViewById(R.id.indicator);
		pageTitle.setText(viewModel.getTitle(position));
		history_page = (LinearLayout) findViewById(R.id.history);
	}

	/**
	 * Inflates the list container, loads the history for the current position, and adds one
	 * inflated row per entry to historial_item, in history order.
	 */
	private void setUp() {

		inflaterHistoryContent = (LayoutInflater) HistoryModeDeleteActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewHistoryContent = inflaterHistoryContent.inflate(
				R.layout.history_activity_content_item, null);

		historial_content = (LinearLayout) viewHistoryContent
				.findViewById(R.id.historial_content);

		historial_item = (LinearLayout) viewHistoryContent
				.findViewById(R.id.historial_container);

		/** Here take the history for position */
		searchQrsForPosition(position);

		// No month matches -1, so the first row shows its header.
		resetMonth();

		for (int i = 0; i < history.size(); i++) {

			// The index and entry are copied into finals so that each row's click listener keeps
			// its own values.
			final int positionItem = i;
			// isClick gets one entry per row, so index i refers to the same row in history,
			// isClick and the children of historial_item, which selectAllItems and notSelectItems
			// rely on.
			isClick.add(false);

			final QrHistory aux = history.get(i);
			LayoutInflater inflaterHistoryItem = (LayoutInflater) HistoryModeDeleteActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View viewHistoryItem = inflaterHistoryItem.inflate(
					R.layout.history_activity_item, null);

			// Marks the row passed in by the intent as already selected, with the same steps a tap
			// performs.
			if (aux.getId() == itemSelected) {
				actionMode.addItem(aux);
				actionMode.addItemPosition(positionItem);
				actionMode.setSelectView();
				viewHistoryItem
						.setBackgroundResource(R.drawable.history_select_delete_item);
				isClick.set(positionItem, true);
			}

			TextView monthView = (TextView) viewHistoryItem
					.findViewById(R.id.month_history);
			View monthLineView = viewHistoryItem
					.findViewById(R.id.month_line_history);

			// A header is shown only when the month or year differs from the previous row's, so a
			// month's rows share one header only if they are adjacent in history.
			if (month != viewModel.getMonth(history.get(i).getDate())
					|| !viewModel.getYear(history.get(i).getDate()).equals(year)) {
				month = viewModel.getMonth(history.get(i).getDate());
				year = viewModel.getYear(history.get(i).getDate());
				monthView.setText(viewModel.getMonthForPosition(month) + " "
						+ viewModel.getYear(history.get(i).getDate()));
			} else {
				monthView.setVisibility(View.GONE);
				monthLineView.setVisibility(View.GONE);
			}

			TextView content = (TextView) viewHistoryItem
					.findViewById(R.id.content_history);
			content.setText(FormatTextResult.formatText(history.get(i)
					.getContent(), ScanUtils.getItemTypeId(history.get(i)
					.getType()), true));
			// Caps the row text length according to screen width.
			setLength(content);

			TextView date = (TextView) viewHistoryItem
					.findViewById(R.id.date_history);
			date.setText(viewModel.getFormatDate(history.get(i).getDate()));

			historial_item.addView(viewHistoryItem);

			viewHistoryItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// A tap toggles the row: unselected rows are added to the mode and
					// highlighted, and selected ones are removed and repainted with the normal
					// background.
					if (!isClick.get(positionItem)) {
						actionMode.addItem(aux);
						actionMode.addItemPosition(positionItem);
						actionMode.setSelectView();
						viewHistoryItem
								.setBackgroundResource(R.drawable.history_select_delete_item);
						isClick.set(positionItem, true);
					} else {
						actionMode.removeItem(aux);
						actionMode.removeItemPosition(positionItem);
						actionMode.setSelectView();
						viewHistoryItem
								.setBackgroundResource(R.drawable.history_background);
						isClick.set(positionItem, false);
						// Deselecting the last selected row leaves this screen for
						// HistoryActivity.
						if (actionMode.isSelectedEmpty()) {
							refreshView();
						}
					}

				}
			});
		}

		// Only historial_content is attached to the page, after all rows have been added.
		history_page.addView(historial_content);
	}

	private void resetMonth() {
		month = -1;
	}

	/**
	 * Picks a character cap from the display width in pixels. For example, a width of 600 passes
	 * the 320 and 480 checks, so the cap is 40. A width under 320 keeps 20, and 720 or more gives
	 * 60.
	 */
	private void setLength(TextView content) {

		int maxLength = 20;
		int sizeScreen;
		final WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final Display display = manager.getDefaultDisplay();
		sizeScreen = display.getWidth();

		if (sizeScreen >= 320)
			maxLength = 30;
		if (sizeScreen >= 480)
			maxLength = 40;
		if (sizeScreen >= 720)
			maxLength = 60;

		// The cap is applied as a single LengthFilter, which replaces any filters the TextView
		// already had.
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		content.setFilters(fArray);
		Log.i("Fragment", String.valueOf(maxLength));
	}

	private void setActionMode() {
		// The returned mode is kept in mMode, and the callback's onCreateActionMode builds its
		// menu.
		mMode = this.startActionMode(actionMode);
	}

	/**
	 * Empties the selected items, then adds every history entry and its index and flags each row
	 * in isClick. Afterwards every row is repainted as selected.
	 */
	public void selectAllItems() {
		actionMode.qrHistory.removeAll(actionMode.qrHistory);
		for (int i = 0; i < history.size(); i++) {
			/** SetUp Action mode */
			actionMode.addItemPosition(i);
			actionMode.addItem(history.get(i));
			isClick.set(i, true);
		}
		changeViewSelect();
	}

	private void changeViewSelect() {
		for (int i = 0; i < historial_item.getChildCount(); i++) {
			selectItem(i);
		}
	}

	public void selectItem(int viewId) {
		historial_item.getChildAt(viewId).setBackgroundResource(
				R.drawable.history_select_delete_item);
	}

	/**
	 * Opens HistoryActivity and finishes this one, so the list is shown again from there rather
	 * than rebuilt here.
	 */
	public void refreshView() {
		Intent intent = new Intent(this, HistoryActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Repaints every row with the normal background and clears every isClick flag.
	 */
	public void notSelectItems() {
		int i;
		for (i = 0; i < historial_item.getChildCount(); i++) {
			historial_item.getChildAt(i).setBackgroundResource(
					R.drawable.history_background);
		}

		for (i = 0; i < isClick.size(); i++) {
			isClick.set(i, false);
		}
	}

	/**
	 * Finishing the mode runs onDestroyActionMode, which returns to history.
	 */
	public void stopActionMode() {
		mMode.finish();
		mMode = null;
	}

	/**
	 * Action mode callback that holds the selected QrHistory entries and their row indices. The
	 * size of qrHistory drives both the title count and which delete path is taken.
	 */
	public class DeleteActionMode implements ActionMode.Callback {
		private ActionMode modeAct;
		/**
		 * True when Select all was used, or when the selection covers every row. It picks the
		 * confirmation path and the analytics event.
		 */
		private Boolean allItemsSelectedCategory = false;
		private Boolean deleteFlag = false;
		private ArrayList<QrHistory> qrHistory = new ArrayList<QrHistory>();
		private ArrayList<Integer> positionSelectItem = new ArrayList<Integer>();
		List<Fragment> aux = new ArrayList<Fragment>();

		private DialogInterface.OnClickListener cancelDeleteAllCategory = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		private DialogInterface.OnClickListener acceptDeleteAllCategory = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int size = qrHistory.size();
				for (int i = 0; size > i; ++i) {
					viewModel.deleteItem(qrHistory.get(i));
				}
				deleteFlag = true;
				mMode = null;
				if (allItemsSelectedCategory == true) {
					category = ContentTypes.CONTENT[position];
					Log.i("Fragment", category + "Delete");

					if (category.equals("TODOS")) {
						GoogleAnalyticsTracker.trackDeleteHistory();
					} else {
						GoogleAnalyticsTracker.trackDeleteCategoryEvent(category);
					}
				}
				allItemsSelectedCategory = false;
				refreshView();
			}
		};

		public void removeItemPosition(int positionItem) {
			for (int i = 0; i < positionSelectItem.size(); i++) {
				if (positionSelectItem.get(i) == positionItem) {
					positionSelectItem.remove(i);
				}
			}
		}

		public void removeItem(QrHistory aux) {
			for (int i = 0; i < qrHistory.size(); i++) {
				// Compares by reference, so only the same QrHistory instance that was taken from
				// history is removed.
				if (qrHistory.get(i) == aux) {
					qrHistory.remove(i);
				}
			}
		}

		public void setSelectView() {
			mMode.setTitle(qrHistory.size() + " " + "Seleccionados");
		}

		public void addItemPosition(int positionItem) {
			positionSelectItem.add(positionItem);
		}

		public void addItem(QrHistory item) {
			qrHistory.add(item);
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			final String delete = getString(R.string.delete);
			final String selectAll = getString(R.string.select_all);

			// The two entries are told apart later by their titles. Delete is always shown as an
			// action button.
			menu.add(delete).setIcon(R.drawable.ic_delete).setTitle(delete)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			menu.add(selectAll).setTitle(selectAll);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			if (mMode != null) {
				mMode.setTitle(qrHistory.size() + " " + "Seleccionados");
			}
			// Returning false reports that the menu itself was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (item.getTitle().equals(getString(R.string.select_all))) {
				selectAllItems();
				setSelectView();
				allItemsSelectedCategory = true;
			}

			if (item.getTitle().equals(getString(R.string.delete))) {
				int size = qrHistory.size();
				// With 3 of 5 rows selected, the entries are deleted at once and the mode is
				// finished. With 5 of 5, a confirmation dialog is shown instead.
				allItemsSelectedCategory = size == history.size();
				if (allItemsSelectedCategory == false) {
					for (int i = 0; size > i; ++i) {
						viewModel.deleteItem(qrHistory.get(i));
					}
					// Finishing the mode runs onDestroyActionMode, which returns to
					// HistoryActivity.
					mMode = null;
					allItemsSelectedCategory = false;
					mode.finish();
					return true;
				}
				modeAct = mode;
				AlertDialogHandler.createDialog(getActivity(),
						getString(R.string.delete_category_message),
						getString(R.string.delete_category_accept),
						getString(R.string.delete_category_cancel),
						acceptDeleteAllCategory, cancelDeleteAllCategory)
						.show();
			}
			return true;
		}

		public void addAllItem(ArrayList<QrHistory> items) {
			qrHistory = items;
		}

		public boolean isSelectedEmpty() {
			return qrHistory.size() == 0;
		}

		/**
		 * Runs however the mode ends, including the back or done button. It clears both selection
		 * lists and leaves the screen.
		 */
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if (allItemsSelectedCategory) {
				notSelectItems();
			}
			qrHistory.removeAll(qrHistory);
			positionSelectItem.removeAll(positionSelectItem);
			refreshView();
		}
	}

	public void onResume() {
		// Reports the app install to the Facebook SDK on every resume, before the superclass call.
		Settings.publishInstallAsync(getContext(),
				"YOUR_FACEBOOK_APP_ID");
		super.onResume();
	}

	/**
	 * Hands the application context, not the activity, to callers through the view delegate.
	 */
	@Override
	public Context getContext() {
		return getApplicationContext();
	}
}
