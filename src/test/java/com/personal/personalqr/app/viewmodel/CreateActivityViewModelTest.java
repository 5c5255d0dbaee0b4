/*
 * Checks the text forms CreateActivityViewModel builds for email, calendar events and vCards, its
 * email and SMS input checks, and the history item it makes for a created code. A single model is
 * built with a null first argument and the Robolectric application.
 */
package com.personal.personalqr.app.viewmodel;

import com.personal.personalqr.commons.model.QrHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateActivityViewModelTest {

	private final CreateActivityViewModel model = new CreateActivityViewModel(null, RuntimeEnvironment.getApplication());

	@Test
	public void emailFormsAndInputChecks() {
		// With an empty subject and body the result is a bare MAILTO; any body switches to the
		// MATMSG form, which keeps its empty fields.
		assertEquals("MAILTO:ana@example.com", model.formatEmail("ana@example.com", "", ""));
		assertEquals("MATMSG:TO:ana@example.com;SUB:;BODY:Hola;;", model.formatEmail("ana@example.com", "", "Hola"));
		assertEquals("MATMSG:TO:a@b.es;SUB:Asunto;BODY:Texto;;", model.formatEmail("a@b.es", "Asunto", "Texto"));

		// Surrounding spaces are trimmed before the check, so blank input fails.
		assertTrue(model.checkEmail(" ana@example.com "));
		assertFalse(model.checkEmail("ana@"));
		assertFalse(model.checkEmail("   "));
		assertTrue(model.checkSms("600111222", "Hola"));
		// A body made only of spaces fails, and so does an empty number.
		assertFalse(model.checkSms("600111222", " "));
		assertFalse(model.checkSms("", "Hola"));
	}

	@Test
	public void eventForms() {
		// Times given as HHmm get 00 seconds appended after the T.
		assertEquals("BEGIN:VEVENT\nSUMMARY:Fiesta\nDTSTART:20300115T144500\nDTEND:20300116T093000\n"
				+ "LOCATION:Madrid\nDESCRIPTION:Cena\nEND:VEVENT\n",
				model.formatEvent("Fiesta", "Cena", "Madrid", "20300115", "1445", "20300116", "0930"));
		// The four-argument form writes all-day VALUE=DATE lines, with the same day as start and
		// end and empty location and description.
		assertEquals("BEGIN:VEVENT\nSUMMARY:Fiesta\nDTSTART;VALUE=DATE:20300115\nDTEND;VALUE=DATE:20300115\n"
				+ "LOCATION:\nDESCRIPTION:\nEND:VEVENT\n",
				model.formatEvent("Fiesta", "", "", "20300115"));
	}

	@Test
	public void vcardOrderEscapingAndBlankFields() {
		// Input is trimmed, and commas, semicolons and backslashes are escaped with a backslash.
		// The address's line break and indent collapse to one space, the first phone is a plain
		// TEL and the second is TEL;TYPE=cell, and the last argument is written as URL.
		assertEquals("BEGIN:VCARD\nN:Ruiz\\, Ana\nORG:A\\;B\nTITLE:C\\\\D\nADR:Calle 1 Madrid\nTEL:911\n"
				+ "TEL;TYPE=cell:611\nEMAIL:ana@example.com\nURL:Nota\nEND:VCARD\n",
				model.formatVcard(" Ruiz, Ana ", "A;B", "C\\D", "911", "611", "ana@example.com", "Calle 1\n Madrid", "Nota"));
		// Null, empty or blank fields are left out altogether.
		assertEquals("BEGIN:VCARD\nN:Ana\nEMAIL:ana@example.com\nEND:VCARD\n",
				model.formatVcard("Ana", "", "  ", null, "", "ana@example.com", " ", ""));
	}

	@Test
	public void createdItemIsMarkedAndDated() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Pinning UTC makes the parse below use the same zone as the formatter, and finally
		// restores the default for other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			long now = System.currentTimeMillis();
			QrHistory item = model.createItemHistory("tel:911", "TELEFONO");
			// A created item carries isCreated 1.
			assertEquals("tel:911 TELEFONO 1", item.getContent() + " " + item.getType() + " " + item.getIsCreated());
			// HH is the 24-hour clock: the date reads back as now
			long back = new SimpleDateFormat("HH-mm-ss-dd-MM-yyyy").parse(item.getDate()).getTime();
			// The 5000 ms window allows for the test's own run time; with hh the afternoon hours
			// would read back twelve hours off.
			assertTrue(item.getDate(), Math.abs(now - back) < 5000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
