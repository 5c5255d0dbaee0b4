/*
 * Exposes Context, Activity and a CameraManager to the live scan view model. It also receives each
 * successful decode together with its barcode bitmap.
 */
package com.personal.personalqr.app.viewdelegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.personal.personalqr.commons.camera.CameraManager;

public interface ScanActivityViewDelegate {
	 public Context getContext();
	  public Activity getActivity();
	  public CameraManager getCameraManager();
	  public void handleDecode(Result rawResult, Bitmap barcode);
}
