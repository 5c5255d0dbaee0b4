/*
 * Checks what the scanner's options menu and the list navigation of the three main screens start.
 * Each test opens ScanActivity with legals accepted and help turned off, so nothing else is
 * started first. Menu items are picked by inflating and preparing a real Menu and passing an item
 * to onOptionsItemSelected. The resulting intents are then read from the activity's queue of
 * started activities. Market links are checked both with no app able to handle them, where a toast
 * is shown and nothing starts, and with a registered handler.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.actionbarsherlock.app.ActionBar;
import com.personal.personalqr.R;
import com.personal.personalqr.app.session.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAndNavigationTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private ScanActivity scan;

	@Before
	public void openScanner() {
		// Without these two flags the scanner could open the legal or help screens first, and the
		// assertion below checks that it starts nothing.
		new Session(app).setLegals(true);
		new Session(app).setHelp(false);
		scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		assertNull(shadowOf(scan).getNextStartedActivity());
	}

	/** Picks an item of the activity's real options menu, as the platform does. */
	private Intent menu(int id) {
		// A PopupMenu is used only to get a real Menu instance. The scanner's own create and
		// prepare callbacks fill it, so the picked item is exactly what the activity offers.
		Menu m = new PopupMenu(scan, new View(scan)).getMenu();
		scan.onCreateOptionsMenu(m);
		scan.onPrepareOptionsMenu(m);
		scan.onOptionsItemSelected(m.findItem(id));
		// Returns null when the item starts nothing, for example when the start was refused and a
		// toast was shown.
		return shadowOf(scan).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> expected, Intent i) {
		assertEquals(expected.getName(), i.getComponent().getClassName());
	}

	@Test
	public void settingsShowDefaultsAndKeepChanges() {
		Intent i = menu(R.id.menu_settings);
		assertOpens(SettingsActivity.class, i);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
		String auto = app.getString(R.string.setting_automatic_action_key);
		CheckBoxPreference beep = (CheckBoxPreference) settings.findPreference("preferences_play_beep");
		// Opening settings also writes the defaults (automatic action off, beep on, vibrate off)
		// into the default SharedPreferences, as the getAll checks show.
		assertFalse(((CheckBoxPreference) settings.findPreference(auto)).isChecked());
		assertTrue(beep.isChecked());
		assertFalse(((CheckBoxPreference) settings.findPreference("preferences_vibrate")).isChecked());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(false, prefs.getAll().get(auto));
		assertEquals(true, prefs.getAll().get("preferences_play_beep"));
		assertEquals(false, prefs.getAll().get("preferences_vibrate"));

		// The user taps the beep row (second of the list).
		settings.getListView().performItemClick(null, 1, 1);
		assertFalse(prefs.getBoolean("preferences_play_beep", true));
		// A fresh settings screen built from the same intent must read the stored false back.
		settings = Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
		assertFalse(((CheckBoxPreference) settings.findPreference("preferences_play_beep")).isChecked());
	}

	@Test
	public void marketLinksOpenOrToastWhenNoMarket() {
		// With activity checking on, an intent no app can handle fails to start, so the scanner
		// shows the no-market toast and menu returns null.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(menu(R.id.menu_links_apps));
		assertEquals(app.getString(R.string.no_market_found), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertNull(menu(R.id.menu_feedback));
		assertEquals(app.getString(R.string.no_market_found), ShadowToast.getTextOfLatestToast());

		// This registers a handler only for the feedback URI. The apps link below still has no
		// handler, so it stays unresolved while checking is on.
		Intent feedback = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.personal.personalqr"));
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new android.content.pm.ActivityInfo();
		market.activityInfo.packageName = "market";
		market.activityInfo.name = "market.Details";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(feedback, market);
		ShadowToast.reset();
		assertEquals(feedback.getData(), menu(R.id.menu_feedback).getData());
		assertNull(ShadowToast.getTextOfLatestToast());

		// With checking off, the apps link starts even without a handler, so its intent can be
		// inspected.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		Intent apps = menu(R.id.menu_links_apps);
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		assertEquals("market", apps.getData().getScheme());
	}

	@Test
	public void otherMenuLinks() {
		Intent i = menu(R.id.menu_links_entertaiment);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse(app.getString(R.string.entertainment)), i.getData());

		i = menu(R.id.menu_share_app);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("text/plain", i.getType());
		assertEquals(app.getString(R.string.share_app_text), i.getStringExtra(Intent.EXTRA_TEXT));

		assertOpens(HelpActivity.class, menu(R.id.menu_help));
	}

	@Test
	public void listNavigationOnScanCreateAndHistory() {
		// Each screen is given null for its own entry, where picking it must start nothing.
		navigate(scan, null, CreateActivity.class, HistoryActivity.class);
		navigate(Robolectric.buildActivity(CreateActivity.class).setup().get(),
				ScanActivity.class, null, HistoryActivity.class);
		navigate(Robolectric.buildActivity(HistoryActivity.class).setup().get(),
				ScanActivity.class, CreateActivity.class, null);
	}

	/** Entries 0, 1, 3 open the given screens (null: own screen, nothing); entry 2 picks an image. */
	private static void navigate(Activity a, Class<?> e0, Class<?> e1, Class<?> e3) {
		// Index 2 is null only as a placeholder, since entry 2 is checked through the image
		// chooser instead.
		Class<?>[] expected = { e0, e1, null, e3 };
		for (int pos = 0; pos < 4; pos++) {
			// Drains intents left by earlier positions so each position checks only what it
			// started.
			while (shadowOf(a).getNextStartedActivity() != null) { }
			((ActionBar.OnNavigationListener) a).onNavigationItemSelected(pos, pos);
			if (pos == 2) {
				IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
				// Entry 2 opens a chooser for result whose wrapped intent asks for any image.
				assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
				Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
				assertEquals("image/*", get.getType());
			} else if (expected[pos] == null) {
				assertNull(a.getClass() + " " + pos, shadowOf(a).getNextStartedActivity());
			} else {
				assertOpens(expected[pos], shadowOf(a).getNextStartedActivity());
			}
		}
	}
}
