/*
 * Shows the legal terms screen in one of three ways, chosen when it is created. If the view model
 * says to go straight to scanning, ScanActivity is opened. After the first run, the terms are
 * shown read-only with up navigation and the buttons hidden. On the first run, the accept button
 * stays visible, and pressing it stores the choice and opens ScanActivity. The first run also
 * reports a download goal to the InMobi ad tracker.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.LegalsActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.LegalsActivityViewModel;
import com.personal.personalqr.commons.ga.GoogleAnalyticsTracker;

public class LegalsActivity extends SherlockActivity implements
		LegalsActivityViewDelegate {

	private final String APP_ID = "YOUR_INMOBI_APP_ID";

	private LegalsActivityViewModel model;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.legals_activity);
		init();
	}

	@Override
	public Context getContext() {
		return getApplicationContext();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Any options item, including the up arrow, navigates up to ScanActivity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent upIntent = new Intent(this, ScanActivity.class);
		NavUtils.navigateUpTo(this, upIntent);
		return super.onOptionsItemSelected(item);
	}

	private View.OnClickListener acceptOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stores that the terms were accepted before opening the scanner.
			model.saveLegalsOption(true);
			launchScan();
		}
	};

	/** METHODS */

	private void init() {
		model = new LegalsActivityViewModel(this);
		okButton = (Button) findViewById(R.id.accept_legals);
		okButton.setOnClickListener(acceptOnClick);
		okButton.setEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.legals_title_bar));
		// The first-run report below still runs after checkLegals, even when the scanner was
		// launched.
		checkLegals();

		if (model.isFirstTime()) {
			adTrackerReport();
		}
	}

	private void adTrackerReport() {
		// The tracker is initialised with the app id before the goal is reported.
		IMAdTracker.getInstance().init(getApplicationContext(), APP_ID);
		IMAdTracker.getInstance().reportAppDownloadGoal();
	}

	private void checkLegals() {
		if (model.launchScanDirectly()) {
			launchScan();
		} else if (!model.isFirstTime()) {
			showFromMenu();
		}
	}

	private void showFromMenu() {
		GoogleAnalyticsTracker.trackLegalsScreen();
		RelativeLayout buttons = (RelativeLayout) findViewById(R.id.legals_buttons);
		buttons.setVisibility(View.GONE);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void launchScan() {
		Intent i = new Intent(this, ScanActivity.class);
		// If ScanActivity is already in the task, the activities above it are cleared. This screen
		// does not finish itself here.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	@Override
    public void onResume() {
        Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
        super.onResume();
    }
}
