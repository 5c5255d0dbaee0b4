/*
 * Shows the saved QR history in a titled pager and offers drop-down navigation in the action bar
 * to scanning, creating a code or scanning an image file. onCreate asks HistoryActivityViewModel
 * to search the history, then configures the action bar. The view model reports back through the
 * delegate callbacks, which show a progress dialog and then either build the pager or show the
 * error message. A picked image goes through the system chooser, and its URI is turned into a file
 * path for ScanFromFileActivity.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.personal.personalqr.R;
import com.personal.personalqr.app.view.HistoryFragmentPager;
import com.personal.personalqr.app.viewdelegate.HistoryActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.HistoryActivityViewModel;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

public class HistoryActivity extends SherlockFragmentActivity implements
		HistoryActivityViewDelegate, ActionBar.OnNavigationListener {

	private HistoryActivityViewModel viewModel;
	private ProgressDialog progressDialog;
	private HistoryFragmentPager adapterHistoryFragmentPager;
	private ViewPager historyAdapterViewPager;
	private PageIndicator pageIndicator;
	/**
	 * Request code for the image chooser started by scanFromFile; onActivityResult acts only on
	 * this code.
	 */
	private static final int SELECT_PICTURE = 1;
	private String selectedImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.history_activity);
		viewModel = new HistoryActivityViewModel(this, this);
		viewModel.searchQrHistory();
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onResume() {
		// Reselects entry 3, this screen's own entry, so the drop-down shows it again after
		// returning from a screen started through the list.
		this.getSupportActionBar().setSelectedNavigationItem(3);
		Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
		super.onResume();
	}

	@Override
	public void searchQrsInitialized() {
		// The dialog is created only here, so both searchQrsFinished variants depend on this
		// callback having run first.
		progressDialog = new ProgressDialog(this);
		progressDialog.show();
	}

	@Override
	public void searchQrsFinished() {
		progressDialog.dismiss();
		// The pager is built only after the search has finished, so its fragments read the view
		// model's results.
		getHistorialItems();
	}

	@Override
	public void searchQrsFinished(Exception e) {
		progressDialog.dismiss();
		Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Positions 0 to 2 start other screens; position 3 matches no case, so selecting this
		// screen's own entry in init and onResume starts nothing.
		switch (itemPosition) {
		case 0:
			Intent i = new Intent(HistoryActivity.this, ScanActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		case 1:
			Intent in = new Intent(HistoryActivity.this, CreateActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			break;
		case 2:
			scanFromFile();
			break;
		}
		return false;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Context getContext() {
		return this.getApplicationContext();
	}

	public boolean onOptionsItemSelected(
			MenuItem item) {
		// Respond to the action bar's Up/Home button
		Intent upIntent = new Intent(this, ScanActivity.class);
		NavUtils.navigateUpTo(this, upIntent);
		return super.onOptionsItemSelected(item);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled chooser or any other request code does nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				selectedImagePath = getPath(selectedImageUri);
				Intent i = new Intent(HistoryActivity.this,
						ScanFromFileActivity.class);
				i.putExtra("image", selectedImagePath);
				// NO_HISTORY keeps ScanFromFileActivity off the back stack once the user leaves
				// it.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
			}
		}
	}

	public String getPath(Uri uri) {
		String selectedImagePath;
		selectedImagePath = uri.getPath();
		// A file URI, or a URI path under /mnt, is used directly as the file path. Any other URI is
		// resolved through the MediaStore DATA column. If the query returns no cursor, no DATA
		// column or no row, the result is null.
		if (!"file".equals(uri.getScheme()) && !selectedImagePath.startsWith("/mnt")) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
					&& cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				selectedImagePath = cursor.getString(column_index);
			} else {
				selectedImagePath = null;
			}
		}
		return selectedImagePath;
	}

	private void getHistorialItems() {

		adapterHistoryFragmentPager = new HistoryFragmentPager(
				getSupportFragmentManager(), viewModel, this);

		historyAdapterViewPager = (ViewPager) findViewById(R.id.historypager);
		historyAdapterViewPager.setAdapter(adapterHistoryFragmentPager);

		pageIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(historyAdapterViewPager);
		// Opens on the second page (index 1) rather than the first.
		pageIndicator.setCurrentItem(1);

	}

	private void init() {
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
				this.getSupportActionBar().getThemedContext(),
				R.array.submenu, R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		// List mode lets the R.array.submenu entries drive onNavigationItemSelected; the selection
		// is set only after the callbacks are attached.
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
		this.getSupportActionBar().setSelectedNavigationItem(3);
	}

	private void scanFromFile() {
		// Accepts any image type through a chooser; the picked URI returns to onActivityResult
		// under SELECT_PICTURE.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Seleccionar imagen"),
				SELECT_PICTURE);
	}
}
