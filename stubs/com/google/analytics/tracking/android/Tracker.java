// Stand-in for the Google Analytics v2 Tracker: not served by any registry here;
// does nothing but log.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "Tracker";

	public void trackEvent(String category, String action, String label, Long value) {
		Log.d(TAG, "trackEvent (stub): " + category + ", " + action + ", " + label + ", " + value);
	}

	public void trackView(String screen) {
		Log.d(TAG, "trackView (stub): " + screen);
	}

}
