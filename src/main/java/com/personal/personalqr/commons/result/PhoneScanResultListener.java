/*
 * Dials the number from a scanned telephone result, on a click or through the automatic action.
 * callPhone parses through the base init and uses the parsed number, or the stored item's text
 * when nothing was parsed.
 */
package com.personal.personalqr.commons.result;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.result.TelParsedResult;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;

public class PhoneScanResultListener extends ScanResultListener {

	private TelParsedResult phoneResult;
	private String phone;

	public PhoneScanResultListener(ScanResultActivityViewDelegate delegate, Result result) {
		super(delegate, result);
	}


	@Override
	public void onClick(View v) {
		callPhone();	
	}

	@Override
	public void setAutomaticAction() {
		callPhone();
	}

	/**
	 * Metodo para pedir el enviar un Llamado
	 */
	private void callPhone(){
		initPhone();
		// Any exception in this block is only logged and no dialer opens, for example when the
		// content is shorter than four characters.
		try{
			if(phoneResult == null){
				// Drops the first four characters of the stored content, so "tel:123" gives "123".
				phone = delegate.getItem().getContent().substring(4);
			} else{
				phone = phoneResult.getNumber();
			}
			if(checkConfigAuto() && !delegate.isFromFileResult()){
				delegate.getActivity().finish();
			}
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
			delegate.getActivity().startActivity(i);
		}catch(Exception e){
			Log.i("PHONE RESULT", "SOMETHING NULL");
		}
	}

	/**
	 * Metodo encargado de iniciar valores para la Llamada Telefonica
	 */
	private void initPhone(){
        super.init();
		phoneResult = (TelParsedResult) parsedResult;
	}

}
