// Stand-in for the Amobee ad SDK's banner view: not served by any registry here.
// An empty view that never shows an ad; setBannerSize only sets its layout size in pixels.
package com.amobee.adsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AmobeeAdPlaceholder extends View {

	public AmobeeAdPlaceholder(Context context) {
		super(context);
	}

	public AmobeeAdPlaceholder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBannerSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

}
