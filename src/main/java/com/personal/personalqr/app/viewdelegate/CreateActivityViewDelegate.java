/*
 * Gives the create view model access to its screen's Context and Activity.
 */
package com.personal.personalqr.app.viewdelegate;

import android.app.Activity;
import android.content.Context;

public interface CreateActivityViewDelegate {
	public Context getContext();
	public Activity getActivity();
}
