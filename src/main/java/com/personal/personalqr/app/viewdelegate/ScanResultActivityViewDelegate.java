/*
 * Lets result-screen logic read the scanned QrHistory item and whether it came from history or
 * from a file. It can also show a titled message with one positive button.
 */
package com.personal.personalqr.app.viewdelegate;

import android.app.Activity;
import android.content.Context;

import com.personal.personalqr.commons.model.QrHistory;

public interface ScanResultActivityViewDelegate {
	public Context getContext();
	public Activity getActivity();
	public QrHistory getItem();
	public boolean isFromHistory();
	public boolean isFromFileResult();
	public void showMessage(String message, String title, String positiveButton, int messageType);
}
