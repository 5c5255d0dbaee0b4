package com.personal.personalqr.commons.result;

import com.google.zxing.Result;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;

public class ScanResultListenerFactory {
	/**
	 * Values 2 to 7 select a specific listener. Any other value falls back to copying the text.
	 */
	public static ScanResultListener getScanResultListener(int resultType, 
			ScanResultActivityViewDelegate delegate, Result result) {
		ScanResultListener listener;
		switch (resultType) {
		case 2: // Web
			listener = new WebScanResultListener(delegate, result);
			break;
		case 3: // SMS
			listener = new SMSScanResultListener(delegate, result);
			break;
		case 4: // Email
			listener = new EmailScanResultListener(delegate, result);
			break;
		case 5: // Llamada
			listener = new PhoneScanResultListener(delegate, result);
			break;
		case 6: // Contacto
			listener = new ContactScanResultListener(delegate, result);
			break;
		case 7: // Evento
			listener = new EventScanResultListener(delegate, result);
			break;
		default:
			listener = new TextScanResultListener(delegate, result);
		}
		return listener;
	}
}
