/*
 * Checks ScanUtils: mapping a decoded ZXing Result to a type label and id through ResultParser,
 * building a grey bitmap from luminance bytes, turning date strings into milliseconds, dating a
 * scanned item, and the text, email and URL input checks. Tests that depend on the default time
 * zone set it and restore it in finally.
 */
package com.personal.personalqr.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.personal.personalqr.commons.model.QrHistory;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanUtilsTest {

	@Test
	public void typeLabelsAndIdsFollowTheParsedType() {
		// Each row holds the raw content, the type ResultParser should find, the label and the id;
		// GEO has no label of its own and falls to text, like plain text.
		Object[][] cases = {
				{ "MECARD:N:Perez,Juan;TEL:1144556677;;", ParsedResultType.ADDRESSBOOK, ContentTypes.CONTACT, ContentTypes.CONTACT_TYPE },
				{ "mailto:ana@example.com", ParsedResultType.EMAIL_ADDRESS, ContentTypes.EMAIL, ContentTypes.EMAIL_TYPE },
				{ "http://example.com/qr", ParsedResultType.URI, ContentTypes.URI, ContentTypes.URI_TYPE },
				{ "tel:+541144556677", ParsedResultType.TEL, ContentTypes.PHONE, ContentTypes.PHONE_TYPE },
				{ "smsto:+541144556677:hola", ParsedResultType.SMS, ContentTypes.SMS, ContentTypes.SMS_TYPE },
				{ "BEGIN:VEVENT\r\nSUMMARY:Reunion\r\nDTSTART:20240315T101500Z\r\nEND:VEVENT", ParsedResultType.CALENDAR, ContentTypes.EVENT, ContentTypes.EVENT_TYPE },
				{ "geo:-34.6,-58.4", ParsedResultType.GEO, ContentTypes.TEXT, ContentTypes.TEXT_TYPE },
				{ "Hola mundo", ParsedResultType.TEXT, ContentTypes.TEXT, ContentTypes.TEXT_TYPE } };
		for (Object[] c : cases) {
			// The Result carries only text and format, which is enough for parsing.
			Result result = new Result((String) c[0], null, null, BarcodeFormat.QR_CODE);
			// Asserting the parsed type first shows that each row reaches the intended parser, so
			// a wrong label is not put down to parsing.
			assertEquals(c[1], ResultParser.parseResult(result).getType());
			assertEquals(c[2], ScanUtils.getTypeLabel(result));
			assertEquals(c[3], ScanUtils.getTypeId(result));
			// getItemTypeId maps the label back to the same id.
			assertEquals(c[3], ScanUtils.getItemTypeId((String) c[2]));
		}
		// The ALL and MYQRS labels fall to the text id.
		assertEquals(ContentTypes.TEXT_TYPE, ScanUtils.getItemTypeId(ContentTypes.ALL));
		assertEquals(ContentTypes.TEXT_TYPE, ScanUtils.getItemTypeId(ContentTypes.MYQRS));
	}

	@Test
	public void bitmapIsOpaqueGreyOfEachByte() {
		// Each byte becomes one pixel in row order over a 2 by 2 bitmap: index 0 at (0,0), 1 at
		// (1,0), 2 at (0,1) and 3 at (1,1).
		Bitmap bitmap = ScanUtils.getBitmap(new byte[] { 0, (byte) 0x80, (byte) 0xFF, 0x10 }, 2, 2);
		assertEquals(0xFF000000, bitmap.getPixel(0, 0));
		// The byte is read unsigned and copied into red, green and blue with full alpha, so 0x80
		// gives 0xFF808080 and 0xFF stays white instead of wrapping negative.
		assertEquals(0xFF808080, bitmap.getPixel(1, 0));
		assertEquals(0xFFFFFFFF, bitmap.getPixel(0, 1));
		assertEquals(0xFF101010, bitmap.getPixel(1, 1));
	}

	@Test
	public void millisecondsOfDateAndDateTimeForms() {
		TimeZone saved = TimeZone.getDefault();
		// A zone without summer time, so the 'Z' form is plain UTC whatever the date.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
		try {
			// Date-only strings are read in GMT, so they are compared against a GMT formatter.
			SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			date.setTimeZone(TimeZone.getTimeZone("GMT"));
			// A T form without Z is local time, while a trailing Z makes it UTC.
			SimpleDateFormat local = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault());
			SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault());
			utc.setTimeZone(TimeZone.getTimeZone("GMT"));

			assertEquals(date.parse("20240315", new ParsePosition(0)).getTime(), ScanUtils.calculateMilliseconds("20240315"));
			assertEquals(local.parse("20240315T101500", new ParsePosition(0)).getTime(),
					ScanUtils.calculateMilliseconds("20240315T101500"));
			assertEquals(utc.parse("20240315T101500", new ParsePosition(0)).getTime(),
					ScanUtils.calculateMilliseconds("20240315T101500Z"));
			// The 14-character form: hour, minute, second, day, month and year, local time.
			assertEquals(local.parse("20240315T153000", new ParsePosition(0)).getTime(),
					ScanUtils.calculateMilliseconds("15300015032024"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void scannedItemIsDatedOnThe24HourClock() {
		TimeZone saved = TimeZone.getDefault();
		// A zone in which it is 15:30 now.
		long day = 24 * 3600 * 1000L;
		// offset is the zone offset that makes local time 15:30: the target millisecond of the day
		// minus the current one, kept within one day by adding a day and taking the remainder. For
		// example, at 10:00 UTC the offset is 5.5 hours.
		long offset = ((15 * 60 + 30) * 60 * 1000L - System.currentTimeMillis() % day + day) % day;
		// Offsets over half a day are made negative to keep the zone within twelve hours either
		// way; an offset of 20 hours becomes -4 hours.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "afternoon"));
		try {
			QrHistory item = ScanUtils.getQrItemFromData(new Result("hola", null, null, BarcodeFormat.QR_CODE));
			// The date starts with the hour, so on a 24-hour clock it reads 15 where a 12-hour
			// clock would give 03.
			assertEquals("15-", item.getDate().substring(0, 3));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void inputChecks() {
		// Inputs are trimmed first, so surrounding spaces are allowed and blank input fails.
		assertTrue(ScanUtils.checkText(" hola "));
		assertFalse(ScanUtils.checkText("   "));
		assertTrue(ScanUtils.checkEmail(" ana@example.com "));
		assertFalse(ScanUtils.checkEmail("ana.example.com"));
		assertFalse(ScanUtils.checkEmail("  "));
		assertTrue(ScanUtils.checkUrl("http://example.com/qr"));
		assertTrue(ScanUtils.checkUrl(" www.example.com "));
		assertFalse(ScanUtils.checkUrl("no es una url"));
		assertFalse(ScanUtils.checkUrl(""));
	}
}
