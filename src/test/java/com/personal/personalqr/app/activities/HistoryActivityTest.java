package com.personal.personalqr.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	private static final String[] MONTHS = {"ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO",
			"JULIO", "AGOSTO", "SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE", "DICIEMBRE"};

	@Test
	public void historyListsSavedItemsPerCategoryAndOpensResultOrDeleteMode() {
		Context app = RuntimeEnvironment.getApplication();
		HistoryService service = new HistoryService(app);
		CreateActivityViewModel create = new CreateActivityViewModel(null, app);
		create.saveItem(create.createItemHistory("http://example.com", ContentTypes.URI));
		// A code created now, then two scans 40 days ago (10:00 and 09:00, same day).
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -40);
		cal.set(Calendar.HOUR_OF_DAY, 10);
		service.addHistorial(ScanUtils.getQrItemFromData(new Result("tel:+34600111222", null, null,
				BarcodeFormat.QR_CODE, cal.getTimeInMillis())));
		cal.set(Calendar.HOUR_OF_DAY, 9);
		String smsDate = new SimpleDateFormat("hh-mm-ss-dd-MM-yyyy").format(cal.getTime());
		service.addHistorial(new QrHistory("SMSTO:600:hola", smsDate, ContentTypes.SMS, 0));
		List<QrHistory> saved = service.getQrs();
		QrHistory web = saved.get(0), tel = saved.get(1), sms = saved.get(2);

		new Session(app).setLegals(true);
		new Session(app).setHelp(false);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		scan.onNavigationItemSelected(3, 3);
		Intent started = shadowOf(scan).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), started.getComponent().getClassName());
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started).setup().get();
		idle();

		assertTrue(history.findViewById(R.id.indicator) instanceof TitlePageIndicator);
		ViewPager pager = (ViewPager) history.findViewById(R.id.historypager);
		HistoryFragmentPager adapter = (HistoryFragmentPager) pager.getAdapter();
		assertEquals(9, adapter.getCount());
		assertEquals(1, pager.getCurrentItem());

		// The first row of a page shows no month header (see report).
		String[][] expected = {
				{row("", "http://example.com", web)},
				{row("", "http://example.com", web), row(header(tel), "+34600111222", tel),
						row("", "600 hola", sms)},
				null, {row("", "600 hola", sms)}, null, null, null, {row("", "+34600111222", tel)}, null};
		for (int i = 0; i < 9; i++) {
			pager.setCurrentItem(i);
			idle();
			assertEquals(ContentTypes.CONTENT[i], adapter.getPageTitle(i));
			List<String> want = expected[i] != null ? Arrays.asList(expected[i])
					: Arrays.asList("No hay códigos en el historial del tipo " + ContentTypes.CONTENT[i]);
			assertEquals(want, rows(adapter, i));
		}

		pager.setCurrentItem(1);
		idle();
		View telRow = page(adapter, 1).getChildAt(1);
		telRow.performClick();
		Intent result = shadowOf(history).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("history", result.getStringExtra("from"));
		assertEquals(tel.getId(), ((QrHistory) result.getSerializableExtra("item")).getId());

		telRow.performLongClick();
		Vibrator vibrator = (Vibrator) history.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		Intent delete = shadowOf(history).getNextStartedActivity();
		assertEquals(HistoryModeDeleteActivity.class.getName(), delete.getComponent().getClassName());
		assertEquals(1, delete.getIntExtra("Position", -1));
		assertEquals(tel.getId(), delete.getIntExtra("ItemSelected", -1));
		assertTrue(history.isFinishing());
	}

	private static String header(QrHistory item) {
		String[] parts = item.getDate().split("-");
		return MONTHS[Integer.parseInt(parts[4]) - 1] + " " + parts[5];
	}

	private static String row(String header, String content, QrHistory item) {
		return header + "|" + content + "|" + item.getDate().substring(9);
	}

	private static ViewGroup page(HistoryFragmentPager adapter, int position) {
		return (ViewGroup) adapter.getItem(position).getView().findViewById(R.id.historial_container);
	}

	private static List<String> rows(HistoryFragmentPager adapter, int position) {
		List<String> rows = new ArrayList<String>();
		ViewGroup page = page(adapter, position);
		for (int i = 0; i < page.getChildCount(); i++) {
			View row = page.getChildAt(i);
			if (row instanceof TextView) {
				rows.add(((TextView) row).getText().toString());
				continue;
			}
			TextView month = (TextView) row.findViewById(R.id.month_history);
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
