// Stand-in for the InMobi ad-tracker SDK (download goal reporting): not served by any registry
// here; does nothing but log.
package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

public class IMAdTracker {

	private static final String TAG = "IMAdTracker";
	private static IMAdTracker instance;

	public static IMAdTracker getInstance() {
		if (instance == null) {
			instance = new IMAdTracker();
		}
		return instance;
	}

	public void init(Context context, String appId) {
		Log.d(TAG, "init (stub): " + appId);
	}

	public void reportAppDownloadGoal() {
		Log.d(TAG, "reportAppDownloadGoal (stub, nothing sent)");
	}

}
