/*
 * Exposes Context, Activity and a per-position search hook for delete-mode history screens.
 */
package com.personal.personalqr.app.viewdelegate;

import android.app.Activity;
import android.content.Context;

public interface HistoryModeDeleteActivityViewDelegate {
	public Context getContext();
	public Activity getActivity();
    public void searchQrsForPosition(int position);
}
