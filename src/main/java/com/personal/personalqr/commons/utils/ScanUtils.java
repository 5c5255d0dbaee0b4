/*
 * Turns ZXing scan results into content labels, numeric ids and QrHistory records, converts a
 * greyscale byte frame to a Bitmap, parses the date strings found in events, checks for a usable
 * camera flash and validates typed text, emails and URLs. getTypeLabel and getTypeId map the same
 * parsed types to matching ContentTypes constants, and getItemTypeId maps a stored label back to
 * its id.
 */
package com.personal.personalqr.commons.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Patterns;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.personal.personalqr.commons.model.QrHistory;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ScanUtils {

	/**
	 * Take a Result object and returns a QrHistory item.
	 * 
	 * @param rawResult
	 *            - the Result to be parsed
	 * @return a QrHistory built from the Result content, timestamp and type
	 */
	public static QrHistory getQrItemFromData(Result rawResult) {

		String type = getTypeLabel(rawResult);
		// HH is the 24-hour field, so times twelve hours apart format differently.
		SimpleDateFormat formater = new SimpleDateFormat("HH-mm-ss-dd-MM-yyyy");
		// Same field order as the 14-character HHmmssddMMyyyy form in calculateMilliseconds, but
		// with dashes, giving 19 characters.
		String sDate = formater.format(new Date(rawResult.getTimestamp()));

		return new QrHistory(rawResult.getText(), sDate, type,0);
	}

	public static String getTypeLabel(Result rawResult) {
		// ResultParser classifies the raw text; any type not listed below, plain text included,
		// becomes TEXT.
		ParsedResult result = ResultParser.parseResult(rawResult);
		String type = null;

		switch (result.getType()) {
		case ADDRESSBOOK:
			type = ContentTypes.CONTACT;
			break;
		case EMAIL_ADDRESS:
			type = ContentTypes.EMAIL;
			break;
		case URI:
			type = ContentTypes.URI;
			break;
		case TEL:
			type = ContentTypes.PHONE;
			break;
		case SMS:
			type = ContentTypes.SMS;
			break;
		case CALENDAR:
			type = ContentTypes.EVENT;
			break;
		default:
			type = ContentTypes.TEXT;
			break;

		}

		return type;
	}

	/**
	 * Same mapping as getTypeLabel but to numeric ids, so 0 is never returned.
	 */
	public static int getTypeId(Result rawResult) {
		ParsedResult result = ResultParser.parseResult(rawResult);
		int typeId = 0;

		switch (result.getType()) {
		case ADDRESSBOOK:
			typeId = ContentTypes.CONTACT_TYPE;
			break;
		case EMAIL_ADDRESS:
			typeId = ContentTypes.EMAIL_TYPE;
			break;
		case URI:
			typeId = ContentTypes.URI_TYPE;
			break;
		case TEL:
			typeId = ContentTypes.PHONE_TYPE;
			break;
		case SMS:
			typeId = ContentTypes.SMS_TYPE;
			break;
		case CALENDAR:
			typeId = ContentTypes.EVENT_TYPE;
			break;
		default:
			typeId = ContentTypes.TEXT_TYPE;
			break;

		}

		return typeId;
	}

	/**
	 * Reads one unsigned luminance byte per pixel, row by row, into red, green and blue with full
	 * alpha, e.g. 0x80 gives 0xFF808080; data needs at least width*height bytes and later bytes
	 * are ignored.
	 */
	public static Bitmap getBitmap(byte[] data, int width, int height) {
		int[] colors = new int[width * height];

		for ( int y=0; y<height; y++ ) { 
		    for ( int x=0; x<width; x++ ) {
		    	int index = y * width + x;
		    	int grey = data[index] & 0xff;
		        colors[index] = 0xFF000000 | grey<<16 | grey<<8 | grey;
		    }
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(colors, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Calculate the time in milliseconds from a given string.
	 * 
	 * @param when
	 *            - the time represented with a String
	 * @return initialTime - the time in milliseconds
	 */
	public static long calculateMilliseconds(String when) {
		final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		// Only the 8-character date form is read in GMT; the other two forms use the default zone.
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
		final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
				"yyyyMMdd'T'HHmmss", Locale.getDefault());
		
		final SimpleDateFormat DATE_FORMAT_CREATE = new SimpleDateFormat("HHmmssddMMyyyy", Locale.getDefault());

		Date date;
		long initialTime = 0;

		// Length picks the format. 14 characters use HHmmssddMMyyyy, 8 a GMT date, and anything
		// else a local date-time from the first 15 characters.
		if(when.length() == 14){
			
			// parse with a ParsePosition returns null instead of throwing on bad input, so a
			// malformed string fails at getTime with a NullPointerException.
			date = DATE_FORMAT_CREATE.parse(when, new ParsePosition(0));
			initialTime = date.getTime();
			
		}else{
			if (when.length() == 8) {
				synchronized (DATE_FORMAT) {
					date = DATE_FORMAT.parse(when, new ParsePosition(0));
				}
				initialTime = date.getTime();
			}

			else {
				synchronized (DATE_TIME_FORMAT) {
					// Lengths other than 8 and 14 need at least 15 characters or substring throws.
					date = DATE_TIME_FORMAT.parse(when.substring(0, 15), new ParsePosition(0));
				}
				initialTime = date.getTime();
				
				// A trailing 'Z' marks UTC, so the local parse is shifted by zone and DST offsets,
				// e.g. at +1h with no DST, 12:00 parsed as local is 11:00 UTC and becomes 12:00
				// UTC; the offsets are taken for now, not the parsed date.
				if (when.length() == 16 && when.charAt(15) == 'Z') {

					Calendar calendar = new GregorianCalendar();
					int offset = calendar.get(Calendar.ZONE_OFFSET)
							+ calendar.get(Calendar.DST_OFFSET);
					initialTime += offset;
				}
			}
			
		}
		return initialTime;
	}
	
	/**
	 * Reverse of getTypeLabel by exact, case-sensitive match; MYQRS, ALL and unknown labels yield
	 * TEXT_TYPE.
	 */
	public static int getItemTypeId(String rawResult) {
		int typeId = ContentTypes.TEXT_TYPE;

		if(rawResult.equals(ContentTypes.URI)){
			typeId = ContentTypes.URI_TYPE;
		} else if(rawResult.equals(ContentTypes.TEXT)){
			typeId = ContentTypes.TEXT_TYPE;
		} else if(rawResult.equals(ContentTypes.CONTACT)){
			typeId = ContentTypes.CONTACT_TYPE;
		} else if(rawResult.equals(ContentTypes.EMAIL)){
			typeId = ContentTypes.EMAIL_TYPE;
		} else if(rawResult.equals(ContentTypes.PHONE)){
			typeId = ContentTypes.PHONE_TYPE;
		} else if(rawResult.equals(ContentTypes.SMS)){
			typeId = ContentTypes.SMS_TYPE;
		} else if(rawResult.equals(ContentTypes.EVENT)){
			typeId = ContentTypes.EVENT_TYPE;
		} 

		return typeId;
	}

	/**
	 * Checks if the device does not have a functioning flash.
	 */
	public static boolean flashIsNotAvailable(Context c) {
		// Two specific manufacturer and model pairs report no flash before the platform's
		// camera-flash feature flag is checked.
		boolean isS5830 = Build.MANUFACTURER.toLowerCase().contains("samsung")
				&& Build.MODEL.toLowerCase().contains("s5830");
		boolean isXT615 = Build.MANUFACTURER.toLowerCase().contains(
				"motorola")
				&& Build.MODEL.toLowerCase().contains("xt615");
		if (isS5830 || isXT615) {
			return true;
		}

		PackageManager packageManager = c.getPackageManager();
		return !packageManager
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}
	
	public static boolean checkText(String text) {
		// trim strips characters up to the space, so text made only of spaces and control
		// characters fails.
		return (text.trim().length() > 0);
	}

	public static boolean checkEmail(String email) {

		boolean pass = false;

		if (checkText(email)) {
			// Matched after trimming, so surrounding spaces are accepted, but the pattern must
			// cover the whole trimmed text.
			pass = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
		}

		return pass;
	}

	public static boolean checkUrl(String url) {

		boolean pass = false;

		if (checkText(url)) {
			// Same trimming and whole-text match as checkEmail, against the platform's web URL
			// pattern.
			pass = Patterns.WEB_URL.matcher(url.trim()).matches();
		}

		return pass;
	}

}
