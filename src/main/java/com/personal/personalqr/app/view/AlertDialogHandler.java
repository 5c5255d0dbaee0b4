/*
 * Builds AlertDialogs without showing them. The first has a title, a message and a positive button
 * with a null listener. The second has a message and positive and negative buttons, each running
 * its supplied listener, but no title.
 */
package com.personal.personalqr.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogHandler {

	public static AlertDialog createDialog(Context context, String titleMessage,
			String message, String postiveButton) {

		return new AlertDialog.Builder(context)
				.setPositiveButton(postiveButton, null).setMessage(message)
				.setTitle(titleMessage).create();
	}

	public static AlertDialog createDialog(Context context, String message,
			String postiveButton,
			String negativeButton,
			DialogInterface.OnClickListener positiveButtonListener,
			DialogInterface.OnClickListener negativeButtonListener) {

		return new AlertDialog.Builder(context)
				.setPositiveButton(postiveButton, positiveButtonListener)
				.setMessage(message)
				.setNegativeButton(negativeButton,negativeButtonListener)
				.create();
	}
	
}
