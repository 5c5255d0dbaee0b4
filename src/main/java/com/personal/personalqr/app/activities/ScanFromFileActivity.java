/*
 * Shows an image file named by the "image" intent extra and, when the decode button is pressed,
 * asks ScanFromFileActivityViewModel to decode it. The model reports back through handleDecode,
 * which saves the item and opens ScanResultActivity marked as coming from a file, or through
 * decodeFailed. Load failures and decode failures both show a dialog that cannot be cancelled and
 * whose button finishes the activity. The model is created in onResume, so it exists before the
 * button can be used.
 */
package com.personal.personalqr.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.zxing.Result;
import com.personal.personalqr.R;
import com.personal.personalqr.app.view.AlertDialogHandler;
import com.personal.personalqr.app.viewdelegate.ScanFromFileActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.ScanFromFileActivityViewModel;
import com.personal.personalqr.commons.camera.RGBLuminanceSource;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ScanUtils;

@SuppressLint("SimpleDateFormat")
public class ScanFromFileActivity extends SherlockActivity implements
		ScanFromFileActivityViewDelegate {

	private static String TAG = "ScanFromFileActivity";
	private ScanFromFileActivityViewModel model;
	private Button decodeButton;
	private ImageView imageSelected;
	private Intent showResultIntent;
	private QrHistory item;
	private String imagePath;
	private ProgressDialog progress;

	/**
	 * The progress dialog is shown before decodeFromFile starts. runOnUiThread runs it straight
	 * away because click handlers run on the UI thread.
	 */
	private View.OnClickListener scanListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			runOnUiThread(showProgress);
			model.decodeFromFile(imagePath);
		}
	};

	/**
	 * Shared by both error dialogs: pressing the button ends this activity.
	 */
	private DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	/**
	 * Show error to load the image
	 */
	private Runnable showErrorMessage = new Runnable() {
		@Override
		public void run() {
			AlertDialog dialog = AlertDialogHandler.createDialog(
					ScanFromFileActivity.this, getString(R.string.scan_from_file_error_title),
					getString(R.string.scan_from_file_error_load_message),
					getString(R.string.scan_from_file_error_button));
			dialog.setCancelable(false);
			dialog.setButton(getString(R.string.scan_from_file_error_button),
					errorListener);
			dialog.show();
		}
	};

	/**
	 * Show progress bar
	 */
	private Runnable showProgress = new Runnable() {
		@Override
		public void run() {
			// Kept in progress so that onDestroy can dismiss it if it is still open.
			progress = ProgressDialog.show(ScanFromFileActivity.this, "",
					getString(R.string.scan_from_file_loading));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.scan_from_file_activity);
		init();

	}

	/**
	 * Create the view model if needed
	 */
	@Override
	protected void onResume() {
		Log.i(TAG, "On Resume");
		Settings.publishInstallAsync(getContext(), "FACEBOOK_APP_ID");
		// Created once; later resumes keep the same model.
		if (model == null) {
			model = new ScanFromFileActivityViewModel(this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// progress stays null when no decode was started.
		if (progress != null)
			progress.dismiss();
		super.onDestroy();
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
	public Context getContext() {
		return getApplicationContext();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is treated as Up, navigating back to ScanActivity.
		Intent upIntent = new Intent(this, ScanActivity.class);

		NavUtils.navigateUpTo(this, upIntent);

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void handleDecode(Result result) {
		// The item is saved before ScanResultActivity is opened with it.
		item = ScanUtils.getQrItemFromData(result);

		Log.d("Scan Activity", "ITEM SAVE");
		// Save item to DB
		model.saveItem(item);
		showResult();
	}

	@Override
	public void decodeFailed(String error) {
		// Same dialog as showErrorMessage but with the decode-error message, so a failed decode
		// reads differently from a failed load.
		AlertDialog dialog = AlertDialogHandler.createDialog(
				ScanFromFileActivity.this, getString(R.string.scan_from_file_error_title),
				getString(R.string.scan_from_file_error_decode_message),
				getString(R.string.scan_from_file_error_button));
		dialog.setCancelable(false);
		dialog.setButton(getString(R.string.scan_from_file_error_button),
				errorListener);
		dialog.show();
	}

	/**
	 * Setup Activity
	 */
	private void init() {
		setUpbar();
		imageSelected = (ImageView) findViewById(R.id.image_to_decode);
		decodeButton = (Button) findViewById(R.id.decode_from_file_button);

		// The path is whatever ScanActivity resolved, and it may be null.
		imagePath = getIntent().getExtras().getString("image");
		try {
			Bitmap bMap = RGBLuminanceSource.loadBitmap(imagePath);
			imageSelected.setImageBitmap(bMap);
		} catch (Exception e) {
			Log.i("SCANFROMFILE", "ERRORLOADIMAGE");
			runOnUiThread(showErrorMessage);
		} catch (OutOfMemoryError e) {
			Log.i("SCANFROMFILE", "ERRORLOADIMAGE-OUTMEMORY");
			runOnUiThread(showErrorMessage);
		}

		// The listener is attached even after a load error, but the error dialog's only button
		// finishes the activity.
		decodeButton.setOnClickListener(scanListener);

	}

	/**
	 * Configure navigation bar
	 */
	private void setUpbar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The Up arrow is shown so that onOptionsItemSelected receives the home press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.scan_from_file_title));
	}

	/**
	 * Launch Activity with the result
	 */
	private void showResult() {

		showResultIntent = new Intent(this, ScanResultActivity.class);
		showResultIntent.putExtra("item", item);
		showResultIntent.putExtra("from", "file");

		startActivity(showResultIntent);
	}

}
