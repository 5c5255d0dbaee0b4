// Stand-in for the Amobee ad SDK's AdManager: not served by any registry here.
// Serves no ad and makes no network call; getAd() only reports a failed request to the listener.
package com.amobee.adsdk;

import android.content.Context;
import android.util.Log;

public class AdManager {

	private static final String TAG = "AdManager";
	private static AdManager instance;

	private String serverURL;
	private int refreshInterval;
	private Parameters parameters = new Parameters();
	private IAmobeeListener listener;

	public static AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public Parameters parameters() {
		return parameters;
	}

	public void setAmobeeListener(IAmobeeListener listener) {
		this.listener = listener;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void getAd() {
		Log.d(TAG, "getAd (stub): no ad served");
		if (listener != null) {
			listener.amobeeOnAdFailed(null);
		}
	}

}
