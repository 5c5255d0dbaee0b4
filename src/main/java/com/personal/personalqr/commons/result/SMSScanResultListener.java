package com.personal.personalqr.commons.result;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;

public class SMSScanResultListener extends ScanResultListener {

	private SMSParsedResult smsResult;

	public SMSScanResultListener(ScanResultActivityViewDelegate delegate, Result result) {
		super(delegate, result);
	}

	@Override
	public void onClick(View v) {
		// Only the click path swallows IllegalArgumentException. setAutomaticAction lets it
		// propagate.
		try{
			sendSms();
		}catch(IllegalArgumentException e){
			Log.i("SmsScanResultListener", "No se pudo enviar el msj de texto");
		}
	}

	@Override
	public void setAutomaticAction() {
		sendSms();
	}

	/**
	 * Metodo para manejar el envio de un mensaje de texto
	 */
	private void sendSms(){
		initSms();
		if(checkConfigAuto() && !delegate.isFromFileResult()){
			delegate.getActivity().finish();
		}
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.setData(Uri.parse("sms:" + getNumber()));
		// The "sms_body" extra carries the message text to the messaging app.
		sendIntent.putExtra("sms_body", getMessage());
		delegate.getActivity().startActivity(sendIntent);
	}

	/**
	 * Metodo encargado de iniciar valores para el SmsResult
	 */
	private void initSms(){
        super.init();
		smsResult = (SMSParsedResult) parsedResult;
		// Without a scan result (the QR image was not read back), the stored content is parsed.
		if (smsResult == null) {
			smsResult = (SMSParsedResult) ResultParser.parseResult(
					new Result(delegate.getItem().getContent(), null, null, null));
		}
	}


	/*
	 * Metodos de ayuda para generar la informacion del SmsResult
	 */
	private String getMessage(){
		return smsResult.getBody();
	}

	private String getNumber(){
		// Only the first recipient is used, so getNumbers must return at least one entry.
		return smsResult.getNumbers()[0];
	}
}
