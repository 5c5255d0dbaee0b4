/*
 * Receives the outcome of decoding an image file: either the decoded Result or an error text. It
 * also exposes Context and Activity.
 */
package com.personal.personalqr.app.viewdelegate;

import android.app.Activity;
import android.content.Context;

import com.google.zxing.Result;

public interface ScanFromFileActivityViewDelegate {
	  public Context getContext();
	  public Activity getActivity();
	  public void handleDecode(Result rawResult);
	  public void decodeFailed(String error);
}
