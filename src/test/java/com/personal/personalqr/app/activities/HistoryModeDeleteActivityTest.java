/*
 * Drives the history screen's delete mode end to end. openDeleteMode builds HistoryActivity, shows
 * its WEB page, long-presses a row and builds HistoryModeDeleteActivity from the intent that press
 * started. Each test then taps rows or action items and checks three things: the selection count
 * in the action mode title, what HistoryService still stores, and whether HistoryActivity is
 * restarted while the delete screen finishes. The service and the activities share the application
 * context, so the four items saved before each test are what the screens list. The main looper is
 * idled after each step because list building and follow-up work are posted rather than run at
 * once.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.personal.personalqr.R;
import com.personal.personalqr.app.view.HistoryFragmentPager;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.domain.service.HistoryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delete mode opened by a long press on the WEB page (index 2) of the history. The action mode is
 * ActionBarSherlock's over the platform's: its items are clicked through the platform ActionMode's
 * menu, as a tap on an action item does.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryModeDeleteActivityTest {

	/**
	 * The application context is shared with every activity built here, so service reads the same
	 * store the screens write.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final HistoryService service = new HistoryService(app);

	@Before
	public void saveItems() {
		// Three WEB items and one of another type. The tests expect the WEB rows in the order a,
		// b, c, so deleting rows 0 and 1 leaves only c.
		service.addHistorial(new QrHistory("http://a.com", "10-00-00-15-01-2026", "WEB", 0));
		service.addHistorial(new QrHistory("http://b.com", "10-00-00-14-01-2026", "WEB", 0));
		service.addHistorial(new QrHistory("http://c.com", "10-00-00-13-01-2026", "WEB", 0));
		// This item is not on the WEB page. Every deletion must leave it untouched, which shows
		// that only the shown category is affected.
		service.addHistorial(new QrHistory("hola", "10-00-00-13-01-2026", "TEXTO LIBRE", 0));
	}

	@Test
	public void tappingRowsSelectsAndUnselectsThemAndTheLastReturnsToHistory() {
		// The long press both opens delete mode and selects the pressed row, which is why the
		// count starts at 1.
		HistoryModeDeleteActivity delete = openDeleteMode(0);
		assertEquals("WEB", ((TextView) delete.findViewById(R.id.indicator)).getText().toString());
		// The first row shows its month header; the later rows of that month show none.
		TextView month = (TextView) rows(delete).getChildAt(0).findViewById(R.id.month_history);
		assertEquals(View.VISIBLE + " ENERO 2026", month.getVisibility() + " " + month.getText());
		assertEquals(View.GONE, rows(delete).getChildAt(1).findViewById(R.id.month_history).getVisibility());
		assertEquals("1 Seleccionados", mode(delete).getTitle());
		// Tapping an unselected row adds it (1 to 2); tapping a selected one removes it (2 to 1).
		rows(delete).getChildAt(1).performClick();
		assertEquals("2 Seleccionados", mode(delete).getTitle());
		rows(delete).getChildAt(0).performClick();
		assertEquals("1 Seleccionados", mode(delete).getTitle());
		// While any row stays selected, the screen stays open and starts nothing.
		assertNull(shadowOf(delete).getNextStartedActivity());

		// Unselecting the last selected row leaves delete mode without deleting anything, so all 4
		// items remain.
		rows(delete).getChildAt(1).performClick();
		assertHistoryStarted(delete);
		assertEquals(4, service.getQrs().size());
	}

	@Test
	public void deletingSomeRowsRemovesThemAtOnceAndHistoryShowsTheRest() {
		HistoryModeDeleteActivity delete = openDeleteMode(0);
		rows(delete).getChildAt(1).performClick();
		// Two of the three WEB rows are selected, so Eliminar deletes straight away with no
		// confirmation.
		clickAction(delete, "Eliminar");

		assertEquals(Arrays.asList("http://c.com", "hola"), contents(service.getQrs()));
		Intent started = assertHistoryStarted(delete);
		// A second queued intent here would mean HistoryActivity was started twice for one
		// deletion.
		assertNull("history is started once", shadowOf(delete).getNextStartedActivity());
		// The restarted history is built from the exact intent the delete screen sent, then moved
		// to the WEB page and idled so its fragment has views.
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started).setup().get();
		ViewPager pager = (ViewPager) history.findViewById(R.id.historypager);
		pager.setCurrentItem(2);
		idle();
		ViewGroup page = (ViewGroup) ((HistoryFragmentPager) pager.getAdapter()).getItem(2).getView()
				.findViewById(R.id.historial_container);
		assertEquals(1, page.getChildCount());
		assertEquals("http://c.com",
				((TextView) page.getChildAt(0).findViewById(R.id.content_history)).getText().toString());
	}

	@Test
	public void deletingTheWholeCategoryWaitsForTheConfirmation() {
		// Long-pressing row 1 instead of row 0 checks that delete mode can be entered from any
		// row.
		HistoryModeDeleteActivity delete = openDeleteMode(1);
		clickAction(delete, "Seleccionar todos");
		assertEquals("3 Seleccionados", mode(delete).getTitle());
		// Selecting every row of the category turns Eliminar into a request for confirmation, so
		// nothing is deleted or started yet.
		clickAction(delete, "Eliminar");
		assertEquals(4, service.getQrs().size());
		assertNull(shadowOf(delete).getNextStartedActivity());

		// Only the dialog's positive button performs the deletion. The idle lets the deletion and
		// the restart of history run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("hola"), contents(service.getQrs()));
		assertHistoryStarted(delete);
	}

	/**
	 * row indexes the rows of the WEB page. The pager must be moved to page 2 and idled before
	 * getItem(2).getView() has a row container to press.
	 */
	private HistoryModeDeleteActivity openDeleteMode(int row) {
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ViewPager pager = (ViewPager) history.findViewById(R.id.historypager);
		pager.setCurrentItem(2);
		idle();
		((ViewGroup) ((HistoryFragmentPager) pager.getAdapter()).getItem(2).getView()
				.findViewById(R.id.historial_container)).getChildAt(row).performLongClick();
		// The long press only queues an intent, so the delete activity is built by hand from it
		// and idled for its posted list building.
		Intent intent = shadowOf(history).getNextStartedActivity();
		HistoryModeDeleteActivity delete = Robolectric.buildActivity(HistoryModeDeleteActivity.class, intent)
				.setup().get();
		idle();
		return delete;
	}

	private static ViewGroup rows(Activity delete) {
		return (ViewGroup) delete.findViewById(R.id.historial_container);
	}

	/** The platform ActionMode that ActionBarSherlock's native path started on the action bar. */
	private static ActionMode mode(Activity activity) {
		// Reads the platform action bar's private mActionMode field by reflection. It depends on
		// that field name in the platform's action bar.
		return ReflectionHelpers.getField(activity.getActionBar(), "mActionMode");
	}

	/**
	 * Matches items by their shown title and fires performItemAction, as a tap does. A title with
	 * no match does nothing, so any failure shows up only in the later assertions.
	 */
	private static void clickAction(Activity activity, String title) {
		Menu menu = mode(activity).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
			}
		}
		idle();
	}

	/**
	 * Takes the next queued started intent, which removes it from the queue, and checks that the
	 * delete screen is finishing.
	 */
	private static Intent assertHistoryStarted(Activity delete) {
		Intent started = shadowOf(delete).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(delete.isFinishing());
		return started;
	}

	/**
	 * Keeps the order getQrs returns, so the list comparisons also check what order the stored
	 * items come back in.
	 */
	private static List<String> contents(List<QrHistory> items) {
		List<String> contents = new ArrayList<String>();
		for (QrHistory item : items) {
			contents.add(item.getContent());
		}
		return contents;
	}

	/**
	 * Runs every task queued on the main looper, including ones posted by the tasks it runs.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
