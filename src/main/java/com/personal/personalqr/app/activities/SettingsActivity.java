/*
 * Shows the preference screen defined in the settings XML and writes its default values into the
 * shared preferences. It keeps the screen on and adds an Up button to the action bar. Any selected
 * menu item returns to ScanActivity. Start and stop are reported to the analytics tracker.
 */
package com.personal.personalqr.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.util.Log;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.SettingsActivityViewDelegate;

public class SettingsActivity extends SherlockPreferenceActivity implements SettingsActivityViewDelegate {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		init();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		Intent upIntent = new Intent(this, ScanActivity.class);
		// The Up target is always ScanActivity, and no CLEAR_TOP flag is set here.
		NavUtils.navigateUpTo(this, upIntent);
		return super.onOptionsItemSelected(item);
	}

	@Override
    public void onStart() {
		Log.i("Settings Activity", "On Start");
		super.onStart();
		EasyTracker.getInstance().activityStart(this); 
	}	
	
	@Override
    public void onStop() {
		Log.i("Settings Activity", "On Stop");
		super.onStop();
		EasyTracker.getInstance().activityStop(this); 
	}

	@Override
	public Context getContext() {
		return this.getApplicationContext();
	}

	private void init(){
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getSupportActionBar().setTitle(getString(R.string.settings_title));
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// With readAgain false, defaults are applied only if they have never been set before, so
		// the user's saved choices are not overwritten.
		PreferenceManager.setDefaultValues(this, com.personal.personalqr.R.xml.settings, false);
	}

	@Override
	public void onResume() {
		Settings.publishInstallAsync(this.getContext(), "YOUR_FACEBOOK_APP_ID");          
		super.onResume();
	}
	
}
