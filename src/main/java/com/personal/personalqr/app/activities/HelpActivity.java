/*
 * Shows the help pages in a swipeable pager with a circle page indicator, plus a start button that
 * opens ScanActivity. onCreate keeps the screen on, sets the layout and calls setUp, which hides
 * the action bar, creates the view model and binds adapter, pager and indicator. onPause calls
 * model.setHelp() whenever the screen is left or covered, and onStart and onStop report the
 * activity to EasyTracker.
 */
package com.personal.personalqr.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.personal.personalqr.R;
import com.personal.personalqr.app.view.HelpFragmentAdapter;
import com.personal.personalqr.app.viewdelegate.HelpActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.HelpActivityViewModel;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class HelpActivity extends SherlockFragmentActivity implements
		HelpActivityViewDelegate {

	private HelpFragmentAdapter mAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private Button startButton;
	private HelpActivityViewModel model;

	@Override
	public Context getContext() {
		return this.getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.help_activity);
		setUp();
	}
	
	@Override
	public void onStart() {
		Log.i("Help Activity", "On Start");
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	  }
	
	@Override
	  public void onStop() {
	  	Log.i("Help Activity", "On Stop");
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }

	private void setUp() {
		this.getSupportActionBar().hide();
		model = new HelpActivityViewModel(this);
		mAdapter = new HelpFragmentAdapter(getSupportFragmentManager(),
				getApplicationContext());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The pager gets its adapter first because the indicator reads its pages from the pager's
		// adapter when bound.
		mIndicator.setViewPager(mPager);

		setListener();
	}
	
	@Override
	protected void onPause() {
		// Runs on every pause, including when the start button moves on to ScanActivity.
		model.setHelp();
		super.onPause();
	}
	
	private void setListener() {
		startButton = (Button) findViewById(R.id.start_button);
		startButton.setOnClickListener(startListener);
	}

	private View.OnClickListener startListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HelpActivity.this, ScanActivity.class);
			// CLEAR_TOP: if ScanActivity is already in the task, the activities above it, this one
			// included, are cleared rather than left on the back stack.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			
		}
	};
	

	@Override
	public void onResume() {
		Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
		super.onResume();
	}
	
}
