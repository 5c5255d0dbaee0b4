/*
 * Checks HistoryService against the Robolectric application context. Items stored with
 * addHistorial are read back by category, newest first. Stored dates, written as
 * hour-minute-second-day-month-year, are split into month, year and day. deleteItem is shown to
 * remove one item by its id, even when other items have equal fields.
 */
package com.personal.personalqr.domain.service;

import com.personal.personalqr.commons.model.QrHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryServiceTest {

	/**
	 * JUnit builds a new test instance, and so a new service, for each test method.
	 */
	private final HistoryService service = new HistoryService(RuntimeEnvironment.getApplication());

	@Test
	public void categoriesFilterItemsNewestFirst() {
		service.addHistorial(new QrHistory("web-jan15-10h", "10-00-00-15-01-2026", "WEB", 0));
		service.addHistorial(new QrHistory("web-2025", "09-30-00-02-03-2025", "WEB", 0));
		// Its category is WEB, but the last argument 1 puts it only under QR CREADOS and keeps it
		// out of the WEB list.
		service.addHistorial(new QrHistory("created-dec", "08-00-00-20-12-2026", "WEB", 1));
		service.addHistorial(new QrHistory("sms-jan15-11h", "11-00-00-15-01-2026", "SMS", 0));
		service.addHistorial(new QrHistory("sms-feb", "10-00-00-01-02-2026", "SMS", 0));

		// Items are ordered by full date with the year first. Sorting the strings as text would
		// put sms-jan15-11h first, since "11" > "10" > "08".
		assertEquals(Arrays.asList("created-dec", "sms-feb", "sms-jan15-11h", "web-jan15-10h", "web-2025"),
				contents(service.getHistoryForCategory("TODOS")));
		assertEquals(Arrays.asList("created-dec"), contents(service.getHistoryForCategory("QR CREADOS")));
		assertEquals(Arrays.asList("web-jan15-10h", "web-2025"), contents(service.getHistoryForCategory("WEB")));
		assertEquals(Arrays.asList("sms-feb", "sms-jan15-11h"), contents(service.getHistoryForCategory("SMS")));
		// A category with no items gives an empty list, not null.
		assertEquals(0, service.getHistoryForCategory("MAIL").size());
	}

	@Test
	public void storedDateGivesMonthYearAndDay() {
		String date = "10-20-30-05-12-2026";
		// Months are zero-based: "12" gives 11, which getMonthForPosition names DICIEMBRE, and
		// "01" gives 0, ENERO.
		assertEquals(11, service.getMonth(date));
		assertEquals("DICIEMBRE", service.getMonthForPosition(service.getMonth(date)));
		assertEquals("ENERO", service.getMonthForPosition(service.getMonth("10-20-30-31-01-2027")));
		assertEquals("2026", service.getYear(date));
		// Only the time part is dropped.
		assertEquals("05-12-2026", service.getFormatDate(date));
	}

	@Test
	public void deleteItemRemovesExactlyThatItem() {
		// Two items with identical fields show that deletion goes by id, not by equal content.
		service.addHistorial(new QrHistory("same", "10-00-00-15-01-2026", "WEB", 0));
		service.addHistorial(new QrHistory("same", "10-00-00-15-01-2026", "WEB", 0));
		service.addHistorial(new QrHistory("other", "10-00-00-15-01-2026", "WEB", 0));
		List<QrHistory> before = service.getQrs();

		service.deleteItem(before.get(0));

		List<QrHistory> after = service.getQrs();
		assertEquals(2, after.size());
		// The remaining two keep their original order, so they are compared position by position.
		assertEquals(before.get(1).getId(), after.get(0).getId());
		assertEquals(before.get(2).getId(), after.get(1).getId());
	}

	private static List<String> contents(List<QrHistory> items) {
		List<String> contents = new ArrayList<String>();
		for (QrHistory item : items) {
			contents.add(item.getContent());
		}
		return contents;
	}
}
