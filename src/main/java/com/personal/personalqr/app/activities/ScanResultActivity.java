/*
 * Shows one QR result and offers ways to act on it or leave it. onCreate calls init, which builds
 * the view model, reads the result item and its origin flags, sets up the action bar and views,
 * records an analytics event and attaches the result listener. Each onResume requests a banner,
 * opens the camera once the preview surface exists, and fills in the type, content and image. Up
 * and Back return to History, Create or Scan depending on the origin flags. showMessage hands
 * dialog text to the UI thread through fields. The share menu writes the result bitmap to a fixed
 * external file and shares that file's Uri.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.personal.personalqr.R;
import com.personal.personalqr.app.view.AlertDialogHandler;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.ScanResultActivityViewModel;
import com.personal.personalqr.commons.ga.GoogleAnalyticsTracker;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.result.ScanResultListener;
import com.personal.personalqr.commons.result.ScanResultListenerFactory;
import com.personal.personalqr.commons.utils.ErrorMessagesTypes;
import com.personal.personalqr.commons.utils.FormatTextResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScanResultActivity extends SherlockActivity implements
		ScanResultActivityViewDelegate, SurfaceHolder.Callback {
	
	/**
	 * saveTempImage writes this file and createShareIntent points at it, so each share overwrites
	 * the same file on external storage.
	 */
	private static final String SHARED_FILE_NAME="temporary_shared_file.jpg";
	private ScanResultActivityViewModel model;
	/**
	 * title, message, button and messageType are written by showMessage and read later by
	 * messageRunnable; a second showMessage before the runnable runs replaces the first message's
	 * text.
	 */
	private String title;
	private String message;
	private String button;
	private int messageType;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. onResume uses it to choose between
	 * opening the camera at once and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Copied from the model in init; they choose where Up and Back navigate and block the
	 * automatic action.
	 */
	private boolean isFromHistory=false;
	private boolean isFromCreate=false;
	private QrHistory resultItem;
	private TextView qrContent;
	private TextView qrType;
	private LinearLayout qrContentContainer;
	private ImageView qrImage;

	/**
	 * Reads the fields only when it runs, so it shows whatever showMessage stored last.
	 */
	private Runnable messageRunnable = new Runnable() {
		@Override
		public void run() {
			onCreateDialog(messageType).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.scan_result_activity);
		init();
	}

	@Override
	protected void onResume() {
		Log.i("ScanResultActivity", "On Resume");
		model.getBanner();
		Settings.publishInstallAsync(this.getContext(), "YOUR_FACEBOOK_APP_ID");
		final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.result_view);
		final SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the last pause, the camera can open now; otherwise the callback
		// registered below opens it in surfaceCreated.
		if (hasSurface) {
			model.openCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// setResult relies on the views and resultItem that init set in onCreate.
		setResult();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i("ScanResultActivity", "On pause");
		// The camera is closed on every pause, but the callback is removed only when no surface
		// was ever created; an existing surface keeps its callback.
		model.closeCamera();
		if (!hasSurface) {
			Log.i("ScanResultActivity", "HASSURFACE");
			final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.result_view);
			final SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		model.stopBannerRequest();
		super.onPause();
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
		// Returns the application context, not the activity; callers that need the activity use
		// getActivity.
		return this.getApplicationContext();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public boolean isFromHistory() {
		return isFromHistory;
	}

	@Override
	public QrHistory getItem() {
		return model.getResultItem();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		Intent upIntent;
		// Any selected item navigates, not only Home. The target is checked in order: history
		// first, then create, else scan. For example, an item opened from history returns to
		// HistoryActivity.
		if(isFromHistory){
			upIntent = new Intent(this, HistoryActivity.class);
		}else if(isFromCreate){
			upIntent = new Intent(this, CreateActivity.class);
		}else{
			upIntent = new Intent(this, ScanActivity.class);
		}
		// CLEAR_TOP reuses an existing instance of the target and drops the activities above it.
		upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		NavUtils.navigateUpTo(this, upIntent);
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Makes the same choice as onOptionsItemSelected. super is not called, so leaving goes
		// only through navigateUpTo.
		Intent upIntent;
		if(isFromHistory){
			upIntent = new Intent(this, HistoryActivity.class);
		}else if(isFromCreate){
			upIntent = new Intent(this, CreateActivity.class);
		}else{
			upIntent = new Intent(this, ScanActivity.class);
		}
		upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		NavUtils.navigateUpTo(this, upIntent);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			model.openCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume registers the callback again instead of opening the
		// camera on a dead surface.
		hasSurface = false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only WEB_ERROR_MESSAGE builds the alert from the fields set by showMessage; any other id
		// goes to the framework.
		switch (id) {
		case ErrorMessagesTypes.WEB_ERROR_MESSAGE:
			dialog = AlertDialogHandler.createDialog(this, title, message, button);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void showMessage(String message, String title, String positiveButton,
			int messageType) {
		// The fields are stored before posting; runOnUiThread runs the runnable immediately when
		// already on the UI thread.
		this.title = title;
		this.button = positiveButton;
		this.message = message;
		this.messageType = messageType;
		this.runOnUiThread(messageRunnable);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.share, menu);
		MenuItem actionItem = menu
				.findItem(R.id.menu_item_share_action_provider_action_bar);
		ShareActionProvider actionProvider = (ShareActionProvider) actionItem
				.getActionProvider();
		actionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		// The share intent is built when the menu is created, so the image file is written at that
		// moment, not when the user shares.
		actionProvider.setShareIntent(createShareIntent());
		return true;
	}

	private Intent createShareIntent() {
		saveTempImage();
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		// Uses the same path that saveTempImage writes. saveTempImage only prints an IOException,
		// so the intent is still built when the write fails.
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), SHARED_FILE_NAME));
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		return shareIntent;
	}
	
	private void saveTempImage(){
		Bitmap icon = model.getBitmapToShow();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Quality 100 asks for the highest JPEG quality.
		icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f = new File(Environment.getExternalStorageDirectory()
			+ File.separator + SHARED_FILE_NAME);
		try {
			// createNewFile returns false if the file already exists; the stream then truncates it
			// and rewrites it.
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				// Closed in finally so the file handle is released even if write throws.
				fo.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void setResult(){
		Log.i("ScanResultActivity", "Set Result");
		// The type is shown lowercased. The content is formatted with the flag false, while
		// history rows use true.
		qrType.setText(resultItem.getType().toLowerCase());
		qrContent.setText(FormatTextResult.formatText(resultItem.getContent(), model.getResultType(), false));
		qrImage.setImageBitmap(model.getBitmapToShow());
	}
	
	/**
	 * The listener picked for the result type attaches its action to the content container. With
	 * the automatic-action setting on, a scanned result (camera or file) runs that action at once.
	 */
	private void setListener(){
		ScanResultListener listener = ScanResultListenerFactory.getScanResultListener(model.getResultType(), this, model.getScanResult());
		listener.setAction(qrContentContainer);
		if (listener.checkConfigAuto() && !isFromHistory && !isFromCreate) {
			listener.setAutomaticAction();
		}
	}
	
	private void init(){
		// The model must exist first, since every later step reads from it. setListener runs last
		// because it needs qrContentContainer.
		model=new ScanResultActivityViewModel(this);		
		model.setUpBannerConfig();
		resultItem = model.getResultItem();
		isFromHistory=model.isFromHistory();
		isFromCreate=model.isFromCreate();
		this.getSupportActionBar().setTitle(model.getScanResultActionBarTitle());
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		qrType = (TextView) findViewById(R.id.qr_type);
		qrContent = (TextView) findViewById(R.id.result_content);
		qrImage = (ImageView) findViewById(R.id.qr_result_image);
		qrContentContainer = (LinearLayout) findViewById(R.id.qr_result_content);
		// Created results and scanned or history results go to different analytics events, both
		// keyed by the item type.
		if(isFromCreate){
			GoogleAnalyticsTracker.trackCreateEvent(resultItem.getType());
		}else{
			GoogleAnalyticsTracker.trackScanResultEvent(resultItem.getType());
		}
		setListener();
	}

	@Override
	public boolean isFromFileResult() {
		return model.isFromScanFromFile();
	}
}
