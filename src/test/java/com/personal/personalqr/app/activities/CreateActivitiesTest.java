/*
 * Drives each create screen under Robolectric from the create menu to the result screen. Each test
 * checks the saved history row, the intent extras, and that the shown QR code decodes back to the
 * same content. Helpers build activities from the intents they start, type into fields, answer
 * date and time dialogs and return contact picks. The nested Contacts provider answers the contact
 * queries. Bad input must show the exact toast, start nothing and save nothing.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.personal.personalqr.R;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.domain.service.DecodeService;
import com.personal.personalqr.domain.service.HistoryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * create expects exactly one saved row, so each test must start with an empty history.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateActivitiesTest {

	/**
	 * HistoryService built on this context reads the same database that the activities write.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void createUrl() throws Exception {
		assertEquals("http://www.example.com", create(R.id.web, "WEB", R.id.button,
				a -> type(a, R.id.edit_web, "http://www.example.com")));
	}

	@Test
	public void createSms() throws Exception {
		assertEquals("SMSTO:600111222:Hola", create(R.id.sms, "SMS", R.id.button, a -> {
			type(a, R.id.sms_phone, "600111222");
			type(a, R.id.sms_messege, "Hola");
		}));
	}

	@Test
	public void createFreeText() throws Exception {
		// Non-ASCII characters check that the UTF-8 content survives encoding, display and
		// decoding in create.
		assertEquals("Año, señal", create(R.id.text, "TEXTO LIBRE", R.id.create_text_button,
				a -> type(a, R.id.create_qr_free_text, "Año, señal")));
	}

	@Test
	public void createVcard() throws Exception {
		// Only the filled fields appear, each as one line ending in \n between BEGIN and END.
		assertEquals("BEGIN:VCARD\nN:Ana\nTEL:911\nEMAIL:ana@example.com\nEND:VCARD\n",
				create(R.id.vcard, "CONTACTO", R.id.create_vcard_button, a -> {
					type(a, R.id.create_vcard_name, "Ana");
					type(a, R.id.create_vcard_tel, "911");
					type(a, R.id.create_vcard_email, "ana@example.com");
				}));
	}

	@Test
	public void createPhone() throws Exception {
		assertEquals("tel:600111222", create(R.id.phone, "TELEFONO", R.id.button,
				a -> type(a, R.id.create_phone, "600111222")));
	}

	@Test
	public void createEmail() throws Exception {
		// An empty body still gives an empty BODY: field before the closing ;;.
		assertEquals("MATMSG:TO:ana@example.com;SUB:Hola;BODY:;;", create(R.id.email, "MAIL",
				R.id.create_text_button, a -> {
					type(a, R.id.create_qr_email_dir, "ana@example.com");
					type(a, R.id.create_qr_email_subject, "Hola");
				}));
	}

	@Test
	public void createEventWithPickedTimes() throws Exception {
		String content = create(R.id.event, "EVENTO", R.id.create_event_button, a -> {
			type(a, R.id.create_event_name, "Fiesta");
			// Months are zero-based as in DatePickerDialog, so 0 is January and the button then
			// shows 15/01/2030.
			pick(a, R.id.date_start, 2030, 0, 15);
			// A time pick sets hour 14 and minute 45, and c = -1 marks it as a time.
			pick(a, R.id.time_start, 14, 45, -1);
			pick(a, R.id.date_end, 2030, 1, 2);
			pick(a, R.id.time_end, 18, 30, -1);
			assertEquals("15/01/2030 14:45 02/02/2030 18:30", text(a, R.id.date_start) + " "
					+ text(a, R.id.time_start) + " " + text(a, R.id.date_end) + " " + text(a, R.id.time_end));
		});
		// Only the lines up to DTEND are checked: 15 January 2030 at 14:45 becomes
		// DTSTART:20300115T144500, with the seconds always 00.
		assertTrue(content, content.startsWith("BEGIN:VEVENT\nSUMMARY:Fiesta\n"
				+ "DTSTART:20300115T144500\nDTEND:20300202T183000\n"));
	}

	@Test
	public void createAllDayEvent() throws Exception {
		String content = create(R.id.event, "EVENTO", R.id.create_event_button, a -> {
			type(a, R.id.create_event_name, "Fiesta");
			pick(a, R.id.date_start, 2030, 0, 15);
			// All-day is turned on after only the start date is picked, and the expected end date
			// equals the start.
			a.findViewById(R.id.create_event_all_day).performClick();
		});
		// All-day DATE values carry no time part.
		assertTrue(content, content.contains("\nDTSTART;VALUE=DATE:20300115\nDTEND;VALUE=DATE:20300115\n"));
	}

	@Test
	public void badInputShowsToastAndSavesNothing() {
		// Each call builds a fresh screen, types into one field, leaves the others as the layout
		// has them, and expects the exact toast text.
		bad(CreateUrlActivity.class, R.id.button, "Ingrese una URL válida", R.id.edit_web, "no es una url");
		bad(CreateFreeTextActivity.class, R.id.create_text_button, "Ingrese un texto", R.id.create_qr_free_text, "  ");
		bad(CreatePhoneActivity.class, R.id.button, "Ingrese un número de teléfono", R.id.create_phone, "");
		// SMS is tried twice, with only a message and then with only a number, and both must be
		// rejected.
		bad(CreateSmsActivity.class, R.id.button, "Ingrese un número y un mensaje", R.id.sms_messege, "Hola");
		bad(CreateSmsActivity.class, R.id.button, "Ingrese un número y un mensaje", R.id.sms_phone, "600111222");
		bad(CreateEmailActivity.class, R.id.create_text_button, "Ingrese una dirección de e-mail válida",
				R.id.create_qr_email_dir, "ana@");
		bad(CreateVcardActivity.class, R.id.create_vcard_button, "Para crear el código, debes ingresar un nombre",
				R.id.create_vcard_tel, "911");
		bad(CreateEventActivity.class, R.id.create_event_button, "Ingrese el nombre del evento",
				R.id.create_event_location, "Madrid");
		// None of the eight rejected clicks may have written a history row.
		assertTrue(new HistoryService(app).getQrs().isEmpty());
	}

	@Test
	public void pickedContactFillsFields() {
		// Registers Contacts under the contacts authority, so the screens' contact queries reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		// A phone-row URI ending in id 7, which Contacts answers with the number 600111222.
		Activity phone = pickContact(CreatePhoneActivity.class, R.id.contacts_phone, "content://com.android.contacts/data/phones/7");
		assertEquals("600111222", text(phone, R.id.create_phone));
		Activity sms = pickContact(CreateSmsActivity.class, R.id.contacts, "content://com.android.contacts/data/phones/7");
		assertEquals("600111222", text(sms, R.id.sms_phone));
		// A whole-contact URI for id 42. The expected fields show the first and second phones
		// landing in cel and tel, the note in create_vcard_web, and the address joined from
		// street, city and postcode.
		Activity v = pickContact(CreateVcardActivity.class, R.id.contacts, "content://com.android.contacts/contacts/42");
		assertEquals("Ana Ruiz|ana@example.com|611|622|Acme|Jefa|Calle 1, Madrid, 28001|Nota",
				String.join("|", text(v, R.id.create_vcard_name), text(v, R.id.create_vcard_email),
						text(v, R.id.create_vcard_cel), text(v, R.id.create_vcard_tel), text(v, R.id.create_vcard_company),
						text(v, R.id.create_vcard_occupation), text(v, R.id.create_vcard_addres), text(v, R.id.create_vcard_web)));
	}

	/** Create menu entry -> create screen -> fill -> create button -> result screen; returns the saved content. */
	private String create(int entry, String typeLabel, int button, Consumer<Activity> fill) throws Exception {
		// Starts at the create menu, so the menu's click handling is part of every test.
		Activity menu = Robolectric.buildActivity(CreateActivity.class).setup().get();
		menu.findViewById(entry).performClick();
		// Builds the screen the menu started, from its real intent and extras.
		Activity screen = build(shadowOf(menu).getNextStartedActivity());
		fill.accept(screen);
		screen.findViewById(button).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The result screen is opened with from=new, while the history opens it with from=history.
		assertEquals("new", next.getStringExtra("from"));
		List<QrHistory> saved = new HistoryService(app).getQrs();
		// Exactly one row must be saved by the click.
		assertEquals(1, saved.size());
		String content = saved.get(0).getContent();
		// Checks the saved type, the created flag 1 and the item extra's content in one string;
		// for createPhone both sides read "TELEFONO 1 tel:600111222".
		assertEquals(typeLabel + " 1 " + content, saved.get(0).getType() + " " + saved.get(0).getIsCreated() + " "
				+ ((QrHistory) next.getSerializableExtra("item")).getContent());
		Activity result = build(next);
		assertTrue(result instanceof ScanResultActivity);
		// Locale.ROOT keeps the lower-casing independent of the device locale.
		assertEquals(typeLabel.toLowerCase(Locale.ROOT), text(result, R.id.qr_type));
		ImageView qr = (ImageView) result.findViewById(R.id.qr_result_image);
		// Decodes the bitmap actually shown, so generation and display are checked end to end
		// against the saved content.
		assertEquals(content, new DecodeService().decodeFromBitmap(((BitmapDrawable) qr.getDrawable()).getBitmap()).getText());
		return content;
	}

	private static Activity build(Intent intent) throws Exception {
		// Builds whichever activity the intent names, passing the intent so its extras reach the
		// new activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private void bad(Class<? extends Activity> cls, int button, String toast, int field, String value) {
		Activity a = Robolectric.buildActivity(cls).setup().get();
		// Cleared after setup, so only a toast raised by the click can match.
		ShadowToast.reset();
		type(a, field, value);
		a.findViewById(button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// No started intent means the result screen was not opened.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private Activity pickContact(Class<? extends Activity> cls, int contactsButton, String picked) {
		Activity a = Robolectric.buildActivity(cls).setup().get();
		a.findViewById(contactsButton).performClick();
		// The pick request is left pending and then answered with RESULT_OK and the picked URI as
		// its data, as the contacts app would do.
		Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
		return a;
	}

	/** Clicks a date or time button and sets the picker it opens (minute in b, c = -1 for time). */
	private static void pick(Activity a, int button, int x, int b, int c) {
		a.findViewById(button).performClick();
		// Runs the work posted by the click, so the dialog exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Otherwise x, b and c are the year, the zero-based month and the day of month.
		if (c < 0) {
			((TimePickerDialog) dialog).updateTime(x, b);
		} else {
			((DatePickerDialog) dialog).updateDate(x, b, c);
		}
		// The positive button applies the picked value; the following idle runs anything it posts
		// before the test reads the buttons.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The contacts app's provider: one phone row, and contact 42 with its data rows. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers by URI path first, then by the selection arguments.
			String path = uri.getPath();
			if (path.equals("/data/phones/7")) {
				return rows(projection, "600111222", 2);
			}
			// Only contact 42 has data; any other id, or no selection arguments, gives an empty
			// cursor.
			if (args == null || !args[0].equals("42")) {
				return rows(new String[] { "data1" });
			}
			// The second selection argument, when present, names the data kind; otherwise the URI
			// path decides.
			switch (args.length > 1 ? args[1] : path) {
			case "/data/emails": return rows(new String[] { "data1" }, "ana@example.com");
			case "/contacts": return rows(new String[] { "display_name" }, "Ana Ruiz");
			case "/data/phones": return rows(new String[] { "data1" }, "611", "622");
			case "vnd.android.cursor.item/organization": return rows(new String[] { "data1", "data4" }, "Acme", "Jefa");
			case "vnd.android.cursor.item/postal-address_v2":
				// data8 is null, and the expected address joins only the street, city and
				// postcode.
				return rows(new String[] { "data4", "data7", "data8", "data9" }, "Calle 1", "Madrid", null, "28001");
			case "vnd.android.cursor.item/note": return rows(new String[] { "data1" }, "Nota");
			default: return rows(new String[] { "data1" });
			}
		}

		private static Cursor rows(String[] columns, Object... values) {
			MatrixCursor cursor = new MatrixCursor(columns);
			// Values fill rows in order, columns.length at a time: {"data1"} with "611", "622"
			// gives two rows, {"data1", "data4"} with "Acme", "Jefa" gives one row, and no values
			// give an empty cursor.
			for (int i = 0; i < values.length; i += columns.length) {
				cursor.addRow(java.util.Arrays.copyOfRange(values, i, i + columns.length));
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
