/*
 * Picks the listener subclass that handles a result from its content type code; every branch
 * passes the same delegate and Result to the new listener.
 */
package com.personal.personalqr.commons.result;

import com.google.zxing.Result;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;
import com.personal.personalqr.commons.utils.ContentTypes;

public class ScanResultListenerFactory {
	/**
	 * URI_TYPE to EVENT_TYPE select a specific listener. Any other value falls back to copying the
	 * text.
	 */
	public static ScanResultListener getScanResultListener(int resultType, 
			ScanResultActivityViewDelegate delegate, Result result) {
		ScanResultListener listener;
		switch (resultType) {
		case ContentTypes.URI_TYPE:
			listener = new WebScanResultListener(delegate, result);
			break;
		case ContentTypes.SMS_TYPE:
			listener = new SMSScanResultListener(delegate, result);
			break;
		case ContentTypes.EMAIL_TYPE:
			listener = new EmailScanResultListener(delegate, result);
			break;
		case ContentTypes.PHONE_TYPE:
			listener = new PhoneScanResultListener(delegate, result);
			break;
		case ContentTypes.CONTACT_TYPE:
			listener = new ContactScanResultListener(delegate, result);
			break;
		case ContentTypes.EVENT_TYPE:
			listener = new EventScanResultListener(delegate, result);
			break;
		// Codes not matched above, unknown ones included, get the text listener, so a listener is
		// always returned.
		default:
			listener = new TextScanResultListener(delegate, result);
		}
		return listener;
	}
}
