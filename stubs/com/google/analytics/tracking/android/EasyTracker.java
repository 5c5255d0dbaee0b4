// Stand-in for the Google Analytics v2 EasyTracker: not served by any registry here;
// does nothing but log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static EasyTracker instance;
	private static Tracker tracker;

	public static EasyTracker getInstance() {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public static Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "activityStart (stub): " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d(TAG, "activityStop (stub): " + activity.getClass().getSimpleName());
	}

}
