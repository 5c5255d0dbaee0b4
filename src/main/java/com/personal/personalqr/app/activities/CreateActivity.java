/*
 * Shows the QR creation menu: seven tappable layouts each open their own create screen, and an
 * action-bar drop-down list switches between scanning, this screen, scanning from an image file
 * and history. onCreate runs init, which sets up the action bar and the list navigation, and then
 * setUp, which binds the layouts to the click listener fields. Picking the image-file entry opens
 * a system chooser for images. Its result comes back through onActivityResult, which turns the
 * returned Uri into a file path with getPath and passes that path to ScanFromFileActivity.
 * Analytics tracking follows the activity's started state.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.CreateActivityViewDelegate;

/**
 * <p>
 * Create a qr
 * </p>
 * 
 * @class CreateActivity
 */
public class CreateActivity extends SherlockActivity implements CreateActivityViewDelegate,
	                                                            ActionBar.OnNavigationListener {

	private LinearLayout smsContent;
	private LinearLayout phoneContent;
	private LinearLayout vcardContent;
	private LinearLayout textContent;
	private LinearLayout eventContent;
	private LinearLayout webContent;
	private LinearLayout emailContent;
	/**
	 * Request code that scanFromFile passes to startActivityForResult and that onActivityResult
	 * checks to recognise the image chooser's answer.
	 */
	private static final int SELECT_PICTURE = 1;
	/**
	 * Last path resolved by getPath for a chosen image; it is written only in onActivityResult and
	 * then sent on as the "image" extra.
	 */
	private String selectedImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_activity);

		this.init();
		this.setUp();

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.actionbarsherlock.app.SherlockActivity#onStart()
	 */

	public void onStart() {
		Log.i("Create Activity", "On Start");
		super.onStart();
		// Tracking starts after super.onStart and stops after super.onStop, so the analytics
		// session covers the time the activity is started.
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.actionbarsherlock.app.SherlockActivity#onStop()
	 */
	public void onStop() {
		Log.i("Create Activity", "On Stop");
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Every menu item, including the home/up button, navigates up to ScanActivity whichever item
	 * was picked; the superclass result is still returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent upIntent = new Intent(this, ScanActivity.class);
		NavUtils.navigateUpTo(this, upIntent);

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Listener click for web action
	 */
	View.OnClickListener listenerWebAction = new View.OnClickListener() {

		// The listener fields are set when the activity object is constructed, before onCreate
		// runs, so setUp can attach them to the layouts.
		@Override
		public void onClick(View v) {

			Intent i = new Intent(CreateActivity.this, CreateUrlActivity.class);
			// With CLEAR_TOP, if the target activity is already in the task, the activities above
			// it are finished and that instance is brought forward rather than a second copy being
			// stacked; each of the seven listeners uses the same flag.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}
	};

	/**
	 * Listener click for sms action
	 */
	View.OnClickListener listenerSmsAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(CreateActivity.this, CreateSmsActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}
	};

	/**
	 * Listener click for text action
	 */
	View.OnClickListener listenerTextAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(CreateActivity.this, CreateFreeTextActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}
	};

	/**
	 * Listener click for vcard action
	 */
	View.OnClickListener listenerVcardAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(CreateActivity.this, CreateVcardActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}
	};

	/**
	 * Listener click for event action
	 */
	View.OnClickListener listenerEventAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(CreateActivity.this, CreateEventActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}
	};

	/**
	 * Listener click for phone action
	 */
	View.OnClickListener listenerPhoneAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(CreateActivity.this, CreatePhoneActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}
	};

	/**
	 * Listener click for email action
	 */
	View.OnClickListener listenerEmailAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(CreateActivity.this, CreateEmailActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	};

	/**
	 * Positions follow the entries of R.array.submenu loaded in init. Position 1 is the one init
	 * preselects for this screen, so choosing it does nothing. The method returns false for every
	 * position.
	 */
	public boolean onNavigationItemSelected(int itemPosition,
	                                        long itemId) {
		switch (itemPosition) {
		case 0:

			Intent i = new Intent(CreateActivity.this, ScanActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

			break;

		case 1:

			break;

		// Position 2 does not start an activity directly: it opens the image chooser, and the scan
		// carries on in onActivityResult once an image is returned.
		case 2:
			scanFromFile();
			break;

		case 3:
			Intent in = new Intent(CreateActivity.this, HistoryActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(in);

			break;

		}
		return false;

	}

	/**
	 * Resolves a file-system path for a picked image. A Uri with the "file" scheme, or one whose
	 * path starts with /mnt, returns its own path unchanged; any other Uri, such as a content Uri
	 * from a gallery, is looked up in the MediaStore DATA column. Example: a file Uri for
	 * /mnt/sdcard/a.png returns that string without any query.
	 */
	public String getPath(Uri uri) {
		String path = uri.getPath();
		// If this is not a local file, then ask the MediaStore
		if (!"file".equals(uri.getScheme()) && !path.startsWith("/mnt")) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery hands the cursor's lifecycle to this activity, which is why it is not
			// closed here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			// No DATA column or no row gives a null path.
			if (cursor != null && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
					&& cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			} else {
				path = null;
			}
		}
		return path;
	}

	public void onActivityResult(int requestCode,
	                             int resultCode,
	                             Intent data) {
		// Only a successful result for SELECT_PICTURE is handled; cancelled results and other
		// request codes are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				// Get the url from data
				Uri selectedImageUri = data.getData();
				// Get the path from the Uri
				selectedImagePath = getPath(selectedImageUri);

				Intent i = new Intent(CreateActivity.this, ScanFromFileActivity.class);
				// The path goes into the extra exactly as getPath returned it, including null when
				// the MediaStore lookup found nothing.
				i.putExtra("image", selectedImagePath);
				// NO_HISTORY keeps ScanFromFileActivity out of the back stack once the user leaves
				// it.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
			}
		}
	}

	/**
	 * Asks for any image MIME type through ACTION_GET_CONTENT, wrapped in a chooser so the user
	 * picks the source app, and waits for the answer under SELECT_PICTURE.
	 */
	private void scanFromFile() {

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Seleccionar imagen"), SELECT_PICTURE);

	}

	/**
	 * Init activity
	 */
	private void init() {

		// Keeps the screen on while this activity is in front. The title is hidden because the
		// drop-down list takes its place in the action bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The list is inflated with the action bar's themed context so the spinner text matches
		// the action bar theme rather than the activity theme.
		ArrayAdapter<CharSequence> list =
		                                  ArrayAdapter.createFromResource(
		                                                                  getSupportActionBar().getThemedContext(),
		                                                                  R.array.submenu,
		                                                                  R.layout.sherlock_spinner_item);

		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
		// Preselects position 1, the entry that onNavigationItemSelected treats as this screen.
		getSupportActionBar().setSelectedNavigationItem(1);

	}

	/**
	 * Create the content for layout
	 */
	private void setUp() {

		/* Web */
		webContent = (LinearLayout) findViewById(R.id.web);
		// setUp must run after setContentView, as it is in onCreate; otherwise findViewById finds
		// none of these ids and the listener calls would throw.
		webContent.setOnClickListener(listenerWebAction);
		/* Sms */
		smsContent = (LinearLayout) findViewById(R.id.sms);
		smsContent.setOnClickListener(listenerSmsAction);
		/* Text */
		textContent = (LinearLayout) findViewById(R.id.text);
		textContent.setOnClickListener(listenerTextAction);
		/* vCard */
		vcardContent = (LinearLayout) findViewById(R.id.vcard);
		vcardContent.setOnClickListener(listenerVcardAction);
		/* Event */
		eventContent = (LinearLayout) findViewById(R.id.event);
		eventContent.setOnClickListener(listenerEventAction);
		/* Phone */
		phoneContent = (LinearLayout) findViewById(R.id.phone);
		phoneContent.setOnClickListener(listenerPhoneAction);
		/* Email */
		emailContent = (LinearLayout) findViewById(R.id.email);
		emailContent.setOnClickListener(listenerEmailAction);

	}

	/**
	 * getActivity and getContext implement CreateActivityViewDelegate; getContext gives the
	 * application context, not the activity itself.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Context getContext() {

		return getApplicationContext();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {
		// Asks the Facebook SDK to report the app install in the background on every resume,
		// before the superclass handler runs.
		Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
		super.onResume();
	}

}
