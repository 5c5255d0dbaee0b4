/*
 * Saves three history items: a URL created now, and a phone number and an SMS scanned 40 days
 * earlier. It opens the history from the scan screen's navigation and checks all nine category
 * pages, both fresh and after the activity is recreated. It then checks that a click on a row
 * opens the result screen for that item. A long press must instead vibrate for 50 ms, open delete
 * mode with the page and the item id, and finish the history. Helpers read each page's rows as
 * header|content|date strings, through the fragment tags that FragmentPagerAdapter assigns.
 */
package com.personal.personalqr.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.personal.personalqr.R;
import com.personal.personalqr.app.session.Session;
import com.personal.personalqr.app.view.HistoryFragmentPager;
import com.personal.personalqr.app.viewmodel.CreateActivityViewModel;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ContentTypes;
import com.personal.personalqr.commons.utils.ScanUtils;
import com.personal.personalqr.domain.service.HistoryService;
import com.viewpagerindicator.TitlePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	/**
	 * Month names indexed by month number minus one, matching the headers the history shows.
	 */
	private static final String[] MONTHS = {"ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO",
			"JULIO", "AGOSTO", "SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE", "DICIEMBRE"};

	@Test
	public void historyListsSavedItemsPerCategoryAndOpensResultOrDeleteMode() {
		Context app = RuntimeEnvironment.getApplication();
		HistoryService service = new HistoryService(app);
		CreateActivityViewModel create = new CreateActivityViewModel(null, app);
		// Saved through the create view model, as the app saves its own codes, and dated now.
		create.saveItem(create.createItemHistory("http://example.com", ContentTypes.URI));
		// A code created now, then two scans 40 days ago (10:00 and 09:00, same day).
		Calendar cal = Calendar.getInstance();
		// Going back 40 days always lands in an earlier month, since no month is longer than 31
		// days, so the scans get their own month header.
		cal.add(Calendar.DAY_OF_MONTH, -40);
		cal.set(Calendar.HOUR_OF_DAY, 10);
		// The Result timestamp sets the item's date, which the expected rows are built from.
		service.addHistorial(ScanUtils.getQrItemFromData(new Result("tel:+34600111222", null, null,
				BarcodeFormat.QR_CODE, cal.getTimeInMillis())));
		cal.set(Calendar.HOUR_OF_DAY, 9);
		// Built by hand in the same "HH-mm-ss-dd-MM-yyyy" form, one hour before the phone scan on
		// the same day.
		String smsDate = new SimpleDateFormat("HH-mm-ss-dd-MM-yyyy").format(cal.getTime());
		service.addHistorial(new QrHistory("SMSTO:600:hola", smsDate, ContentTypes.SMS, 0));
		List<QrHistory> saved = service.getQrs();
		// Assumes getQrs returns the items in the order they were inserted.
		QrHistory web = saved.get(0), tel = saved.get(1), sms = saved.get(2);

		// Set before ScanActivity is built, so its startup reads these values.
		new Session(app).setLegals(true);
		new Session(app).setHelp(false);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		// Selecting navigation position 3 must start HistoryActivity.
		scan.onNavigationItemSelected(3, 3);
		Intent started = shadowOf(scan).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), started.getComponent().getClassName());
		// Built from the started intent, so it sees exactly what the scan screen sent.
		ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, started).setup();
		idle();

		// Each page's first row shows its month header.
		String[][] expected = {
				{row(header(web), "http://example.com", web)},
				{row(header(web), "http://example.com", web), row(header(tel), "+34600111222", tel),
						row("", "600 hola", sms)},
				null, {row(header(sms), "600 hola", sms)}, null, null, null, {row(header(tel), "+34600111222", tel)}, null};
		// null marks a page that should show only its empty-category message. Page 1 holds all
		// three items, and the SMS row has an empty header because it shares the phone row's
		// month.
		assertPages(controller.get(), expected);
		// Turning the device rebuilds the pages from their saved state; each keeps its category.
		controller.recreate();
		idle();
		HistoryActivity history = controller.get();
		assertPages(history, expected);

		// Child 1 of page 1 is the phone row, after the URL row.
		View telRow = page(history, 1).getChildAt(1);
		telRow.performClick();
		Intent result = shadowOf(history).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("history", result.getStringExtra("from"));
		// The item extra is the saved row itself, matched by id.
		assertEquals(tel.getId(), ((QrHistory) result.getSerializableExtra("item")).getId());

		// A long press as the finger gives it: down, held past the long-press timeout, then up.
		long down = SystemClock.uptimeMillis();
		telRow.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Advances the clock past the long-press timeout while the finger is still down, so the
		// view's pending long-press check fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		telRow.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		Vibrator vibrator = (Vibrator) history.getSystemService(Context.VIBRATOR_SERVICE);
		// 50 ms is BeepManager's history vibration, played whatever the settings.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		Intent delete = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryModeDeleteActivity.class.getName(), delete.getComponent().getClassName());
		// Position is the page the row was on, and ItemSelected is the item's id.
		assertEquals(1, delete.getIntExtra("Position", -1));
		assertEquals(tel.getId(), delete.getIntExtra("ItemSelected", -1));
		// The delete intent was already taken above, so any further started activity would mean
		// the click also fired.
		assertNull("the long press does not also open the result", shadowOf(history).getNextStartedActivity());
		assertTrue(history.isFinishing());
	}

	private static void assertPages(HistoryActivity history, String[][] expected) {
		assertTrue(history.findViewById(R.id.indicator) instanceof TitlePageIndicator);
		ViewPager pager = (ViewPager) history.findViewById(R.id.historypager);
		HistoryFragmentPager adapter = (HistoryFragmentPager) pager.getAdapter();
		// Nine pages titled from ContentTypes.CONTENT, and the pager opens on page 1.
		assertEquals(9, adapter.getCount());
		assertEquals(1, pager.getCurrentItem());
		for (int i = 0; i < 9; i++) {
			// Each page is shown first, because its fragment is found only once the pager has made
			// it.
			pager.setCurrentItem(i);
			idle();
			assertEquals(ContentTypes.CONTENT[i], adapter.getPageTitle(i));
			List<String> want = expected[i] != null ? Arrays.asList(expected[i])
					: Arrays.asList("No hay códigos en el historial del tipo " + ContentTypes.CONTENT[i]);
			assertEquals(want, rows(history, i));
		}
		// Put back on page 1, so the recreate and the clicks start from the page the activity
		// opens on.
		pager.setCurrentItem(1);
		idle();
	}

	private static String header(QrHistory item) {
		// Splits "HH-mm-ss-dd-MM-yyyy" on "-": for "10-00-00-15-01-2030", parts[4] is "01" and
		// parts[5] is "2030", giving "ENERO 2030".
		String[] parts = item.getDate().split("-");
		return MONTHS[Integer.parseInt(parts[4]) - 1] + " " + parts[5];
	}

	private static String row(String header, String content, QrHistory item) {
		// substring(9) drops "HH-mm-ss-", so "10-00-00-15-01-2030" shows as "15-01-2030".
		return header + "|" + content + "|" + item.getDate().substring(9);
	}

	/** The page the pager shows at position, found by the tag that FragmentPagerAdapter gives it. */
	private static ViewGroup page(HistoryActivity history, int position) {
		// The tag is "android:switcher:" + pager id + ":" + position, the form
		// FragmentPagerAdapter uses for its fragments.
		return (ViewGroup) history.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.historypager + ":" + position).getView()
				.findViewById(R.id.historial_container);
	}

	private static List<String> rows(HistoryActivity history, int position) {
		List<String> rows = new ArrayList<String>();
		ViewGroup page = page(history, position);
		for (int i = 0; i < page.getChildCount(); i++) {
			View row = page.getChildAt(i);
			// A plain TextView child is the empty-category message, not an item row.
			if (row instanceof TextView) {
				rows.add(((TextView) row).getText().toString());
				continue;
			}
			TextView month = (TextView) row.findViewById(R.id.month_history);
			// A hidden month header reads as empty, which matches the rows built with an empty
			// header.
			rows.add((month.getVisibility() == View.VISIBLE ? month.getText() : "") + "|"
					+ ((TextView) row.findViewById(R.id.content_history)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.date_history)).getText());
		}
		return rows;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
