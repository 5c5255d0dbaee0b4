/*
 * Checks how FormatTextResult.formatText turns stored QR content into display text for each
 * content type, as a full form joined with line breaks or a short form when the third argument is
 * true. Contacts may arrive as vCard or MECARD, and verifyVcard rewrites MECARD into vCard lines
 * before the fields are listed. Event dates depend on the default zone and locale, so that test
 * pins both and restores them afterwards.
 */
package com.personal.personalqr.commons.utils;

import static com.personal.personalqr.commons.utils.FormatTextResult.formatText;
import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class FormatTextResultTest {

	@Test
	public void smsMailAndPhoneShowTheirParts() {
		assertEquals("555\nhola", formatText("SMSTO:555:hola", ContentTypes.SMS_TYPE, false));
		// The short form joins the same parts with a space instead of a newline.
		assertEquals("555 hola", formatText("SMSTO:555:hola", ContentTypes.SMS_TYPE, true));
		assertEquals("a@b.com", formatText("MAILTO:a@b.com", ContentTypes.EMAIL_TYPE, false));
		// The MATMSG form lists recipient, subject and body on separate lines.
		assertEquals("a@b.com\ns\nb", formatText("MATMSG:TO:a@b.com;SUB:s;BODY:b;;", ContentTypes.EMAIL_TYPE, false));
		assertEquals("555", formatText("tel:555", ContentTypes.PHONE_TYPE, false));
		assertEquals("http://a.es", formatText("http://a.es", ContentTypes.URI_TYPE, false));
	}

	@Test
	public void contactsListTheirFieldsAndMecardBecomesAVcard() {
		String vcard = "BEGIN:VCARD\nN:Ana Ruiz\nORG:Acme\\, S.A.\nADR:Calle 1\nTEL;TYPE=HOME:111\nTEL;TYPE=cell:222\n"
				+ "URL:http://a.es\nEND:VCARD\n";
		// The full contact lists name, phones, URL, address and then organization, with the
		// escaped comma unescaped.
		assertEquals("Ana Ruiz\n111\n222\nhttp://a.es\nCalle 1\nAcme, S.A.",
				formatText(vcard, ContentTypes.CONTACT_TYPE, false));
		// The short contact gives the name and 222, the second phone, which is the one marked
		// TYPE=cell.
		assertEquals("Ana Ruiz, 222", formatText(vcard, ContentTypes.CONTACT_TYPE, true));

		String mecard = "MECARD:N:Ruiz,Ana;TEL:111;;";
		// Each semicolon-separated MECARD field becomes one vCard line, with no trailing newline.
		assertEquals("BEGIN:VCARD\nN:Ruiz,Ana\nTEL:111\nEND:VCARD", FormatTextResult.verifyVcard(mecard));
		assertEquals("Ruiz,Ana\n111\n", formatText(mecard, ContentTypes.CONTACT_TYPE, false));
		assertEquals("Ana", formatText("MECARD:N:Ana;;", ContentTypes.CONTACT_TYPE, true));
	}

	@Test
	public void eventsShowTitlePlaceAndDates() {
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		Locale.setDefault(Locale.US);
		try {
			String timed = "BEGIN:VEVENT\nSUMMARY:Cena\nDTSTART:20240315T193000\nDTEND:20240315T210000\n"
					+ "LOCATION:Casa\nDESCRIPTION:d\nEND:VEVENT\n";
			// Each date prints as weekday, month, day number and time with the year left out and a
			// trailing space; the description is not shown.
			assertEquals("Cena\nCasa\nFri Mar 15 19:30:00 \nFri Mar 15 21:00:00 ",
					formatText(timed, ContentTypes.EVENT_TYPE, false));
			assertEquals("Cena", formatText(timed, ContentTypes.EVENT_TYPE, true));

			String allDay = "BEGIN:VEVENT\nSUMMARY:Feria\nDTSTART;VALUE=DATE:20240420\n"
					+ "DTEND;VALUE=DATE:20240420\nLOCATION:\nDESCRIPTION:\nEND:VEVENT\n";
			// An all-day event shows its date once, without a time, and its empty location is left
			// out.
			assertEquals("Feria\nSat Apr 20 ", formatText(allDay, ContentTypes.EVENT_TYPE, false));
		} finally {
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}
}
