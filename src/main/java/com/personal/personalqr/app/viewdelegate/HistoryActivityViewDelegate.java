/*
 * Callbacks the history view model calls around loading: started, finished, or finished with the
 * thrown exception.
 */
package com.personal.personalqr.app.viewdelegate;

import android.app.Activity;
import android.content.Context;

public interface HistoryActivityViewDelegate {
	public Context getContext();
	public Activity getActivity();
	public void searchQrsInitialized();
	public void searchQrsFinished();
	public void searchQrsFinished(Exception excep);
}
