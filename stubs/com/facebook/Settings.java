// Stand-in for the Facebook SDK's install-attribution call: not served by any registry here;
// does nothing but log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class Settings {

	private static final String TAG = "Settings";

	public static void publishInstallAsync(Context context, String applicationId) {
		Log.d(TAG, "publishInstallAsync (stub, nothing sent): " + applicationId);
	}

}
