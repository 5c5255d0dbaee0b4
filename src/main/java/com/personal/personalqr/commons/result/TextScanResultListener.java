/*
 * Copies the scanned or stored text to the clipboard and then shows a confirmation dialog, on a
 * click or through the automatic action.
 */
package com.personal.personalqr.commons.result;

import android.content.ClipData;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;

import com.google.zxing.Result;
import com.personal.personalqr.R;
import com.personal.personalqr.app.view.AlertDialogHandler;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;

public class TextScanResultListener extends ScanResultListener {

	private String text;
	
	public TextScanResultListener(ScanResultActivityViewDelegate delegate, Result result) {
		super(delegate, result);
	}
	
	@Override
	public void onClick(View v) {
		copyToClipBoard();
	}

	@Override
	public void setAutomaticAction() {
		copyToClipBoard();
	}
	
	
	@SuppressWarnings("deprecation")
	private void copyToClipBoard(){
		initText();
		int sdk = Build.VERSION.SDK_INT;
		Log.i("VERSION CODE", String.valueOf(sdk));
		// Below Honeycomb the older android.text clipboard takes the plain text; newer versions
		// take a ClipData with an empty label.
		if (sdk < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getActivity()
					.getSystemService(getActivity().CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
					.getSystemService(getActivity().CLIPBOARD_SERVICE);
			ClipData clipText = ClipData.newPlainText("", text);
			clipboard.setPrimaryClip(clipText);
		}
		// The dialog is shown after either branch, so every version shows the same confirmation.
		AlertDialogHandler.createDialog(getActivity(), 
											getActivity().getString(R.string.texto_libre_copy_title), 
											getActivity().getString(R.string.texto_libre_copy_message), 
											getActivity().getString(R.string.texto_libre_copy_button)).show();		
	}

	/**
	 * Metodo para obtener el texto Libre
	 */
	private void initText(){
        super.init();
		// When a Result exists, its parsed display form is copied; otherwise the stored item's
		// content is copied as it is.
		if(super.checkResult()){
			text = parsedResult.getDisplayResult();
		} else {
			text = delegate.getItem().getContent();
		}
	}
}
