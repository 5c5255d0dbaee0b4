/*
 * Receives the result of one camera focus run and hands it to the scan view model. The view model
 * is first told that the run has ended, and then gets its message 1500 ms later. The delegate is
 * set per request by CameraManager and cleared after one delivery, so every focus run needs a
 * fresh setDelegate.
 */
package com.personal.personalqr.commons.camera;

import android.hardware.Camera;
import android.util.Log;

import com.personal.personalqr.app.viewmodel.ScanActivityViewModel;

/**
 * Tells the scan view model that a focus run has ended, and sends it its message a short while
 * later, so it can ask for the next one.
 */
final class AutoFocusCallback implements Camera.AutoFocusCallback {

	private static final String TAG = AutoFocusCallback.class.getSimpleName();

	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	private ScanActivityViewModel scanViewModel;
	private int autoFocusMessage;

	void setDelegate(ScanActivityViewModel scanViewModel, int autoFocusMessage) {
		this.scanViewModel = scanViewModel;
		this.autoFocusMessage = autoFocusMessage;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (scanViewModel != null) {
			scanViewModel.setAutofocoRun(false);
			// The success flag goes along with the message, and the 1500 ms delay spaces one focus
			// run from the next.
			scanViewModel.sendMessageDelayed(scanViewModel.obtainMessage(autoFocusMessage, success),
					AUTOFOCUS_INTERVAL_MS);
			// Cleared after one delivery, so a second callback for the same request is only
			// logged; CameraManager.stopPreview clears it the same way.
			scanViewModel = null;
		} else {
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}
}
