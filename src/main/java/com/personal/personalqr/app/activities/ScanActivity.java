/*
 * Runs the live camera scanner screen with its action-bar menu and list navigation, handing
 * camera, decoding and saving work to ScanActivityViewModel through the ScanActivityViewDelegate
 * callbacks. onCreate builds the navigation list, logo and beep manager. onResume creates or
 * resets the model in startCamera and opens the camera once the preview surface exists, while
 * onPause quits the model and closes the camera. The hasSurface flag, kept by the SurfaceHolder
 * callbacks, decides whether the camera opens at once or waits for surfaceCreated. A decoded
 * result is saved and shown in ScanResultActivity; a picked gallery image is resolved to a path
 * and passed to ScanFromFileActivity.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.zxing.Result;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.ScanActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.ScanActivityViewModel;
import com.personal.personalqr.commons.beep.BeepManager;
import com.personal.personalqr.commons.camera.CameraManager;
import com.personal.personalqr.commons.ga.GoogleAnalyticsConstants;
import com.personal.personalqr.commons.ga.GoogleAnalyticsTracker;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ScanUtils;

public class ScanActivity extends SherlockActivity implements
		ScanActivityViewDelegate, ActionBar.OnNavigationListener,
		SurfaceHolder.Callback {

	/**
	 * Request code for the image chooser started in scanFromFile; onActivityResult only acts on
	 * results that carry it.
	 */
	private static final int SELECT_PICTURE = 1;
	/**
	 * True between surfaceCreated and surfaceDestroyed. startCamera and onPause read it to choose
	 * between opening the camera directly and waiting on the surface callback.
	 */
	private boolean hasSurface = false;
	private ScanActivityViewModel model;
	private Intent showResultIntent;
	private ImageView personalLogo;
	/**
	 * Last decoded item, set in handleDecode and read by showResult.
	 */
	private QrHistory item;
	private BeepManager beepManager;
	private String characterSet;
	/**
	 * Flash state last requested from the model. It starts false in initSetUp and flips only while
	 * autofocus is not running.
	 */
	private boolean turn;
	private String selectedImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("Scan Activity", "On Create");
		super.onCreate(savedInstanceState);
		// Full screen
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.scan_activity);

		initSetUp();
	}

	@Override
	protected void onPause() {
		Log.i("Scan Activity", "On Pause");
		model.quit();
		model.closeCamera();
		// Without a surface, the holder still has this activity registered from startCamera, so it
		// is removed here and registered again on the next resume. When a surface exists, the
		// callback stays so that surfaceDestroyed can still clear hasSurface.
		if (!hasSurface) {
			Log.i("Scan Activity", "NOTHASSURFACE");
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("Scan Activity", "On Resume");
		Settings.publishInstallAsync(getContext(), "FACEBOOK_APP_ID");

		// startCamera must run first, because on the first resume it creates the model that
		// showHelp below calls.
		startCamera();

		// Puts the list navigation back on entry 0, whose case does nothing, so the spinner does
		// not stay on the entry last picked.
		getSupportActionBar().setSelectedNavigationItem(0);

		// Reset logo
		personalLogo.setImageResource(R.drawable.qr_img);

		// Configure beep settings
		beepManager.updatePrefs();

		// Show help
		showHelp(false);

		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i("Scan Activity", "On Start");
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		Log.i("Scan Activity", "On Stop");
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Check if flash is available
		if (ScanUtils.flashIsNotAvailable(getApplicationContext())) {
			// Removing the item here means turnFlash can only be reached on devices that report a
			// flash.
			menu.removeItem(R.id.menu_flash);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_flash:
			turnFlash(item);
			break;
		case R.id.menu_settings:
			showSettings();
			break;
		case R.id.menu_help:
			showHelp(true);
			break;
		case R.id.menu_links_apps:
			moreApps();
			break;
		case R.id.menu_links_entertaiment:
			entertaiment();
			break;
		case R.id.menu_feedback:
			feedback();
			break;
		case R.id.menu_share_app:
			shareApp();
			break;
		case R.id.menu_legals:
			showLegals();
			break;
		default:
			break;
		}
		// Every item, handled or not, is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		Intent createIntent;
		Intent historyIntent;

		Log.i("Position", String.valueOf(itemPosition));

		// Positions follow the order of the R.array.submenu entries set in initSetUp: 0 does
		// nothing, 1 opens CreateActivity, 2 picks an image from a file and 3 opens
		// HistoryActivity.
		switch (itemPosition) {
		case 0:
			break;
		case 1:
			createIntent = new Intent(this, CreateActivity.class);
			createIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(createIntent);
			break;
		case 2:
			scanFromFile();
			break;
		case 3:
			historyIntent = new Intent(this, HistoryActivity.class);
			historyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(historyIntent);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public Context getContext() {
		// Returns the application context rather than the activity; getActivity serves callers
		// that need the activity itself.
		return this.getApplicationContext();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public CameraManager getCameraManager() {
		return model.cameraManager;
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		// Change Img Drawable

		personalLogo.setImageResource(R.drawable.qr_img_read);
		Log.i("ScanActivity", "Handle Decode");

		// The decoded item is saved through the model before ScanResultActivity is started with
		// the same item.
		item = ScanUtils.getQrItemFromData(result);

		beepManager.playBeepSoundAndVibrate();

		// Save item to DB
		model.saveItem(item);
		showResult();
	}

	/**
	 * Launch Activity with the result
	 */
	private void showResult() {

		showResultIntent = new Intent(this, ScanResultActivity.class);
		showResultIntent.putExtra("item", item);
		showResultIntent.putExtra("from", "scan");

		startActivity(showResultIntent);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("SCAN", "CREATESURFACE");
		// The guard keeps a second surfaceCreated from opening the camera again until
		// surfaceDestroyed has cleared the flag.
		if (!hasSurface) {
			hasSurface = true;
			model.openCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("SCAN", "DESTROYEDSURFACE");
		hasSurface = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				// getPath may give null, which is then passed on as the image extra.
				selectedImagePath = getPath(selectedImageUri);

				Intent i = new Intent(this, ScanFromFileActivity.class);
				i.putExtra("image", selectedImagePath);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
			}
		}

	}

	/**
	 * File URIs and paths starting with "/mnt" are taken as file paths as they are. Any other URI
	 * is resolved through the MediaStore DATA column; a null cursor, no DATA column or no row
	 * gives a null path.
	 */
	public String getPath(Uri uri) {
		String path = uri.getPath();
		int column_index;
		if (!"file".equals(uri.getScheme()) && !path.startsWith("/mnt")) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			// Checking getColumnIndex first means the getColumnIndexOrThrow call below never
			// reaches its throwing case.
			if (cursor != null && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
					&& cursor.moveToFirst()) {
				column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			} else {
				path = null;
			}

		}

		return path;
	}

	/**
	 * Toggle the flash unless autofocus is running
	 */
	private void turnFlash(MenuItem menuItem) {

		// Worked cases: with turn false and autofocus idle, the flash_on icon is set and turn
		// becomes true; with turn true and autofocus idle, flash_off is set and turn becomes
		// false. With autofocus running, neither branch runs and the unchanged state is passed to
		// the model again.
		if (turn && !model.getAutofocoRun()) {
			Log.i("TURNFLASH", "OFF");
			menuItem.setIcon(R.drawable.flash_off);
			turn = false;
		} else if(!model.getAutofocoRun()){
			Log.i("TURNFLASH", "ON");
			menuItem.setIcon(R.drawable.flash_on);
			turn = true;
		}

		model.turnFlash(turn);
	}

	/**
	 * Show all legals
	 */
	private void showLegals() {

		Intent i = new Intent(this, LegalsActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("launchFromMenu", true);

		startActivity(i);

	}

	/**
	 * Show a message when no market app is found
	 */
	private Runnable showMarketError = new Runnable() {
		@Override
		public void run() {
			Toast toast = Toast.makeText(getApplicationContext(),
					getString(R.string.no_market_found), Toast.LENGTH_SHORT);
			toast.show();
		}
	};

	private void moreApps() {
		GoogleAnalyticsTracker
				.trackMenuOptionEvent(GoogleAnalyticsConstants.MENU_OPTION_MORE_APPS);
		Uri uri = Uri.parse("market://search?q=pub:Example Publisher");
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			runOnUiThread(showMarketError);
		}
	}

	private void entertaiment() {
		GoogleAnalyticsTracker
				.trackMenuOptionEvent(GoogleAnalyticsConstants.MENU_OPTION_MORE_ENTRE);
		Uri uri = Uri.parse(getString(R.string.entertainment));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void feedback() {
		// URL String for market:
		Uri uri;
		Intent myAppLinkToMarket;
		// Get the URL
		uri = Uri.parse("market://details?id=com.personal.personalqr");

		myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

		// Start the new intent
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			runOnUiThread(showMarketError);
		}
	}

	/**
	 * Show app settings
	 */
	private void showSettings() {
		Intent i = new Intent(this, SettingsActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	private void startCamera() {

		// The model is built only on the first resume, with null as its second argument and the
		// characterSet field. Later resumes reuse it after reset.
		if (model == null) {
			model = new ScanActivityViewModel(this, null, characterSet);
		} else {
			model.reset();
		}

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// When the surface survived the pause, the camera opens at once. Otherwise this activity
		// is registered so that surfaceCreated opens the camera when the surface appears.
		if (hasSurface) {
			Log.i("START CAMERA", "OPEN");
			model.openCamera(surfaceHolder);
		}

		else {
			Log.i("START CAMERA", "RESET");
			surfaceHolder.addCallback(this);
			// The push-buffers surface type is required for camera preview on older platform
			// versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/**
	 * Setup navigation bar
	 */
	private void initSetUp() {
		Log.i("Scan Activity", "Init setup");

		// The entries of R.array.submenu become the list navigation whose positions
		// onNavigationItemSelected switches on.
		ArrayAdapter<CharSequence> list = ArrayAdapter
				.createFromResource(getSupportActionBar().getThemedContext(),
						R.array.submenu, R.layout.sherlock_spinner_item);

		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		getSupportActionBar().setListNavigationCallbacks(list, this);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);

		personalLogo = (ImageView) findViewById(R.id.personal_logo);

		beepManager = new BeepManager(this);

		turn = false;
	}

	private void scanFromFile() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The picked image comes back to onActivityResult under SELECT_PICTURE.
		startActivityForResult(Intent.createChooser(intent, "Seleccionar imagen"), SELECT_PICTURE);
	}

	private void shareApp() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		shareIntent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.share_app_text));
		startActivity(shareIntent);
	}

	/**
	 * Show help dialog if not show before
	 */
	private void showHelp(boolean fromMenu) {

		// The model decides whether help is shown; onResume passes false and the help menu item
		// passes true.
		if (model.showHelp(fromMenu)) {
			Intent i = new Intent(this, HelpActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(i);
		}

	}

}
