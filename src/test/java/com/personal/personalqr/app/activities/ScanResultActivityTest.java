/*
 * Drives ScanResultActivity under Robolectric with a QrHistory item and a "from" origin in its
 * Intent. It checks what a tap on the result content starts for each content type, what the
 * automatic action does on open, how the share image is written, where Back goes and that pausing
 * releases the camera. The helpers chain together: open builds and fully sets up the activity, tap
 * opens it from history, clicks the content and drains the main looper, and next takes one
 * recorded started Intent off the activity's shadow. Each call to next consumes an entry, so a
 * test that calls it twice reads two separate starts.
 */
package com.personal.personalqr.app.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.app.AlertDialog;
import android.app.IActivityClientController;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewmodel.CreateActivityViewModel;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ContactUtils;
import com.personal.personalqr.commons.utils.ScanUtils;
import com.personal.personalqr.domain.service.DecodeService;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

	/**
	 * The Robolectric application context, shared by every test for the package manager, clipboard
	 * and preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The item goes under "item" and its origin under "from". The date string follows the
	 * HH-mm-ss-dd-MM-yyyy layout that CreateActivityViewModelTest reads back.
	 */
	private ActivityController<ScanResultActivity> open(String content, String type, String from) {
		Intent i = new Intent(app, ScanResultActivity.class);
		i.putExtra("item", new QrHistory(content, "10-20-30-15-03-2024", type, 0));
		i.putExtra("from", from);
		// setup runs create, start and resume and makes the view visible, so anything the activity
		// does on open has already happened when this returns.
		return Robolectric.buildActivity(ScanResultActivity.class, i).setup();
	}

	private ScanResultActivity tap(String content, String type) {
		// The "history" origin never runs the automatic action on open, as
		// automaticActionRunsOnOpenOnlyForScannedResults shows, so any started Intent comes from
		// the click.
		ScanResultActivity a = open(content, type, "history").get();
		a.findViewById(R.id.qr_result_content).performClick();
		// Idling the main looper runs work posted by the click, so dialogs exist before the caller
		// inspects them.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Intent next(ScanResultActivity a) {
		// Returns null when nothing was started, which the tests use to prove that no action ran.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTypeContentAndQrImageThatDecodesToTheContent() {
		// Builds the Intent through the real create screen instead of by hand, so the test covers
		// the exact extras CreateFreeTextActivity passes on; the accented text checks that
		// non-ASCII characters survive into the QR image.
		CreateFreeTextActivity create = Robolectric.buildActivity(CreateFreeTextActivity.class).setup().get();
		((EditText) create.findViewById(R.id.create_qr_free_text)).setText("¿Qué tal, José?");
		create.findViewById(R.id.create_text_button).performClick();
		Intent i = shadowOf(create).getNextStartedActivity();
		ScanResultActivity a = Robolectric.buildActivity(ScanResultActivity.class, i).setup().get();

		assertEquals("texto libre", ((TextView) a.findViewById(R.id.qr_type)).getText().toString());
		assertEquals("¿Qué tal, José?", ((TextView) a.findViewById(R.id.result_content)).getText().toString());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_result_image)).getDrawable();
		// Decoding the displayed bitmap closes the loop: the image must encode exactly the text
		// that is shown.
		assertEquals("¿Qué tal, José?", new DecodeService().decodeFromBitmap(image.getBitmap()).getText());
	}

	@Test
	public void webOpensTheLinkOrShowsTheErrorDialogWhenNoAppCanOpenIt() {
		ScanResultActivity a = tap("http://example.com/a", "WEB");
		// No activity resolves the VIEW Intent yet, so nothing is started and an error dialog with
		// web_error_dialog_message appears instead.
		assertNull(next(a));
		assertEquals(a.getString(R.string.web_error_dialog_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.browser";
		browser.activityInfo.name = "com.browser.Main";
		// Registering a resolver for that exact Intent makes the package manager report an app
		// that can open the link, so the second click starts it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
		a.findViewById(R.id.qr_result_content).performClick();
		Intent started = next(a);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://example.com/a"), started.getData());
	}

	@Test
	public void smsOpensMessagingWithTheBody() {
		ScanResultActivity a = tap("SMSTO:555:hola", "SMS");
		// SMSTO:number:body is shown as the number and the body on separate lines.
		assertEquals("555\nhola", ((TextView) a.findViewById(R.id.result_content)).getText().toString());
		Intent started = next(a);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("sms:555"), started.getData());
		// The number goes into an sms: URI and the body into the sms_body extra.
		assertEquals("hola", started.getStringExtra("sms_body"));

		// ZXing 2.0 does not read this code's image back, so the stored content gives the SMS.
		started = next(tap("SMSTO:600245845:Hola, nos vemos a las 17", "SMS"));
		assertEquals(Uri.parse("sms:600245845"), started.getData());
		assertEquals("Hola, nos vemos a las 17", started.getStringExtra("sms_body"));
	}

	@Test
	public void mailOpensTheChooserOfAMailtoIntent() {
		// The MATMSG fields TO, SUB and BODY become a mailto URI with subject and body parameters,
		// wrapped in a chooser.
		Intent started = next(tap("MATMSG:TO:a@b.com;SUB:s;BODY:b;;", "MAIL"));
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		// The chooser carries the real mail Intent under EXTRA_INTENT.
		Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("a@b.com?subject=s&body=b", mail.getData().getSchemeSpecificPart());
	}

	@Test
	public void phoneOpensTheDialer() {
		Intent started = next(tap("tel:555", "TELEFONO"));
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		assertEquals(Intent.ACTION_DIAL, started.getAction());
		assertEquals(Uri.parse("tel:555"), started.getData());
	}

	@Test
	public void contactDialsOneOfItsNumbersOrOpensTheContactEditor() {
		// The vCard comes from the create screen's own formatter, so this screen's parser is
		// tested against what the app itself writes.
		String vcard = new CreateActivityViewModel(null, app)
				.formatVcard("Ana Ruiz", null, null, "111", "222", "a@b.com", null, null);
		ScanResultActivity a = tap(vcard, "CONTACTO");
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// A contact first offers a choice between calling it and adding it to the contacts.
		assertArrayEquals(new CharSequence[] {"Llamar", "Agendar"}, shadowOf(options).getItems());
		// Choosing to call lists each TEL value, and picking the second one dials 222.
		shadowOf(options).clickOnItem(0);
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"111", "222"}, shadowOf(numbers).getItems());
		shadowOf(numbers).clickOnItem(1);
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:222"), dial.getData());

		// A second click reopens the options, and item 1 opens the contact editor with the parsed
		// fields.
		a.findViewById(R.id.qr_result_content).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent edit = next(a);
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
		assertEquals("Ana Ruiz", edit.getStringExtra(ContactsContract.Intents.Insert.NAME));
		// Phones go to ContactUtils.PHONE_KEYS by position; the second one is written as TYPE=cell
		// by formatVcard and so maps to TYPE_MOBILE.
		assertEquals("111", edit.getStringExtra(ContactUtils.PHONE_KEYS[0]));
		assertEquals("222", edit.getStringExtra(ContactUtils.PHONE_KEYS[1]));
		assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
				edit.getIntExtra(ContactUtils.PHONE_TYPE_KEYS[1], -1));
		assertEquals("a@b.com", edit.getStringExtra(ContactUtils.EMAIL_KEYS[0]));
	}

	@Test
	public void eventOpensTheCalendarEditorWithItsTimesAndTitle() {
		// The times are given as date and HHmm pairs, and formatEvent appends 00 seconds, which is
		// why the expected values use the full T...00 form.
		String event = new CreateActivityViewModel(null, app)
				.formatEvent("Cena", "con amigos", "Casa", "20240315", "1930", "20240315", "2100");
		Intent started = next(tap(event, "EVENTO"));
		assertEquals(Intent.ACTION_EDIT, started.getAction());
		// Comparing against calculateMilliseconds keeps the assertion independent of the default
		// time zone.
		assertEquals(ScanUtils.calculateMilliseconds("20240315T193000"),
				started.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(ScanUtils.calculateMilliseconds("20240315T210000"),
				started.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertEquals("Cena", started.getStringExtra(CalendarContract.Events.TITLE));
	}

	@Test
	public void freeTextIsCopiedToTheClipboardAndTheDialogShown() {
		ScanResultActivity a = tap("hola mundo", "TEXTO LIBRE");
		// Free text has no app to open it, so a tap copies it to the clipboard and shows a dialog
		// titled texto_libre_copy_title.
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hola mundo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(a.getString(R.string.texto_libre_copy_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void automaticActionRunsOnOpenOnlyForScannedResults() {
		// commit writes synchronously, so the preference is set before the activity reads it
		// during setup.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.setting_automatic_action_key), false).commit();
		// With the setting off, even a scanned result starts nothing on open.
		assertNull(next(open("tel:555", "TELEFONO", "scan").get()));

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.setting_automatic_action_key), true).commit();
		// With the setting on, a scanned result runs its action at once and the activity finishes.
		ScanResultActivity scan = open("tel:555", "TELEFONO", "scan").get();
		assertEquals(Uri.parse("tel:555"), next(scan).getData());
		assertTrue(scan.isFinishing());
		// A result read from a file also runs its action, but the screen stays open.
		ScanResultActivity file = open("tel:555", "TELEFONO", "file").get();
		assertEquals(Uri.parse("tel:555"), next(file).getData());
		assertFalse(file.isFinishing());
		// Results opened from history or just created never run the action on open.
		assertNull(next(open("tel:555", "TELEFONO", "history").get()));
		assertNull(next(open("tel:555", "TELEFONO", "new").get()));
	}

	@Test
	public void shareItemSharesTheQrImageWrittenAsJpeg() throws Exception {
		// The options menu is created as the screen becomes visible; ABS's provider keeps the
		// intent in its chooser model.
		ScanResultActivity a = open("hola mundo", "TEXTO LIBRE", "history").get();
		// ActivityChooserModel is reached by reflection; get returns the model for
		// ShareActionProvider's default history file, which is the instance that holds the share
		// Intent the activity set.
		Method get = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel")
				.getMethod("get", Context.class, String.class);
		get.setAccessible(true);
		Object chooser = get.invoke(null, a, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		Method getIntent = chooser.getClass().getMethod("getIntent");
		getIntent.setAccessible(true);
		Intent share = (Intent) getIntent.invoke(chooser);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream points at a fixed file name, so each share overwrites the previous image.
		assertEquals("temporary_shared_file.jpg", stream.getLastPathSegment());

		File file = new File(Environment.getExternalStorageDirectory(), "temporary_shared_file.jpg");
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(file)) {
			assertEquals(2, in.read(head));
		}
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the bitmap was really compressed as JPEG
		// and not only given a .jpg name.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
		// The written file must decode back to the displayed text.
		assertEquals("hola mundo", new DecodeService()
				.decodeFromBitmap(BitmapFactory.decodeFile(file.getPath())).getText());
	}

	@Test
	public void backReturnsToWhereTheResultCameFrom() {
		// The system side of navigateUpTo: record the Intent the activity navigates up to.
		final Intent[] up = new Intent[1];
		// The dynamic proxy implements the controller interface, records the Intent passed as
		// navigateUpTo's second argument and answers every other call with a default.
		IActivityClientController system = (IActivityClientController) Proxy.newProxyInstance(
				IActivityClientController.class.getClassLoader(), new Class<?>[] {IActivityClientController.class},
				(proxy, method, args) -> {
					if (method.getName().equals("navigateUpTo")) {
						up[0] = (Intent) args[1];
					}
					// Boolean methods must get a non-null value, since null cannot be unboxed to
					// boolean.
					return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
				});
		// Each case pairs a "from" value with the activity that Back must navigate up to.
		String[][] cases = {{"history", HistoryActivity.class.getName()},
				{"new", CreateActivity.class.getName()}, {"scan", ScanActivity.class.getName()}};
		for (String[] c : cases) {
			ScanResultActivity a = open("hola", "TEXTO LIBRE", c[0]).get();
			// The proxy is swapped in only around onBackPressed and restored in finally, so
			// activity setup and the later cases use the usual controller.
			IActivityClientController old = ActivityClient.setActivityClientController(system);
			try {
				a.onBackPressed();
			} finally {
				ActivityClient.setActivityClientController(old);
			}
			// The "from" value is the failure message, so it names the case that broke.
			assertEquals(c[0], c[1], up[0].getComponent().getClassName());
		}
	}

	@Test
	public void pauseReleasesTheCameraWithoutThrowing() throws Exception {
		ActivityController<ScanResultActivity> controller = open("hola", "TEXTO LIBRE", "scan");
		// The result screen holds a SurfaceView whose fake holder records the callbacks added to
		// it.
		SurfaceView view = (SurfaceView) controller.get().findViewById(R.id.result_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Pausing before any surface exists must remove the callback without throwing, even though
		// no camera was opened.
		controller.pause();
		assertTrue(holder.getCallbacks().isEmpty());

		controller.resume();
		// Iterating over a copy keeps the loop valid if a callback changes the holder's list.
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			// Calling surfaceCreated by hand plays the system's part, which opens the camera and
			// starts the preview.
			callback.surfaceCreated(holder);
		}
		// The camera is reached through the private fields model, cameraManager and camera, in
		// that order.
		Camera camera = (Camera) field(field(field(controller.get(), "model"), "cameraManager"), "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	/**
	 * Looks only at fields declared on the object's own class; an inherited field is not found and
	 * throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
