/*
 * Gives the legals view model its Context and the Activity whose intent it reads.
 */
package com.personal.personalqr.app.viewdelegate;

import android.app.Activity;
import android.content.Context;

public interface LegalsActivityViewDelegate {
	public Context getContext();
	public Activity getActivity();
}
