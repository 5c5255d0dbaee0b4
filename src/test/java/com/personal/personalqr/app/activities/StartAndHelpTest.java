/*
 * Starts the app as the launcher would and follows the first-run path through the terms screen,
 * the scanner and the help pager, then a later start after the terms were accepted. launch
 * resolves the launcher activity from the manifest, next asserts the target class of the next
 * started Intent and returns it, and menu drives an activity's options menu through its own
 * callbacks. Session preferences carry the accepted-terms and first-help state from one activity
 * to the next.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.actionbarsherlock.app.ActionBar;
import com.personal.personalqr.R;
import com.personal.personalqr.app.session.Session;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndHelpTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Starts the launcher activity found in the manifest, as Android does. */
	private Activity launch() throws Exception {
		// Using the manifest's launcher entry means the test follows whichever activity is
		// declared as the entry point.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
		// asSubclass turns the resolved name into an Activity class and throws ClassCastException
		// if the class is not one.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
	}

	/** How many download goals the ad-tracker stand-in has logged. */
	private static long downloadGoals() {
		// Counts the messages logged under the IMAdTracker tag that begin with
		// reportAppDownloadGoal.
		return ShadowLog.getLogsForTag("IMAdTracker").stream()
				.filter(log -> log.msg.startsWith("reportAppDownloadGoal")).count();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Throws NullPointerException when nothing was started, which fails the test.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Picks an item of the activity's real options menu, as the platform does. */
	private static void menu(Activity a, int id) {
		// A PopupMenu supplies a real Menu to inflate into without an action bar.
		Menu m = new PopupMenu(a, new View(a)).getMenu();
		// Create, prepare and select run in the platform's order, so any changes made during
		// prepare apply before the item is looked up.
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		a.onOptionsItemSelected(m.findItem(id));
	}

	@Test
	public void firstStartShowsTermsThenScannerThenHelpOnce() throws Exception {
		LegalsActivity legals = (LegalsActivity) launch();
		// On the first start the accept buttons are visible and enabled, and nothing else starts
		// until the user accepts.
		assertEquals(View.VISIBLE, ((View) legals.findViewById(R.id.legals_buttons)).getVisibility());
		View accept = (View) legals.findViewById(R.id.accept_legals);
		assertTrue(accept.isShown() && accept.isEnabled());
		assertNull(shadowOf(legals).getNextStartedActivity());
		// The download goal is reported exactly once, on the first start.
		assertEquals(1, downloadGoals());

		// Accepting stores the choice in Session and starts the scanner with CLEAR_TOP.
		accept.performClick();
		assertTrue(new Session(app).getLegalsAccepted());
		Intent toScan = next(legals, ScanActivity.class);
		assertTrue((toScan.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup();
		// With first-time help still set, the scanner opens help as soon as it starts.
		Intent toHelp = next(scan.get(), HelpActivity.class);

		ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class, toHelp).setup();
		// Turning the device rebuilds the pages from their saved state; each keeps its image.
		help.recreate();
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
		// fragments, so this finds the second page after recreation.
		ImageView second = (ImageView) help.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.help_page_image);
		assertEquals(R.drawable.lector2, shadowOf(second.getDrawable()).getCreatedFromResId());
		ViewPager pager = (ViewPager) help.get().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The indicator throws unless a ViewPager is bound to it.
		((CirclePageIndicator) help.get().findViewById(R.id.indicator)).setCurrentItem(2);
		// Setting the indicator's item moves the bound pager.
		assertEquals(2, pager.getCurrentItem());

		((View) help.get().findViewById(R.id.start_button)).performClick();
		// Start returns to the scanner and clears the activities above it.
		Intent back = next(help.get(), ScanActivity.class);
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Pausing and resuming the scanner after help must not open help a second time.
		help.pause();
		scan.pause().resume();
		assertNull(shadowOf(scan.get()).getNextStartedActivity());
	}

	@Test
	public void laterStartGoesToScannerAndMenuShowsTermsWithoutButtons() throws Exception {
		// Terms accepted and help already seen, so the launch goes straight to the scanner.
		new Session(app).setLegals(true);
		new Session(app).setHelp(false);
		Activity legals = launch();
		Intent toScan = next(legals, ScanActivity.class);
		// The terms are a gate: Back on the scanner leaves the app instead of showing them again.
		assertTrue((app.getPackageManager().getActivityInfo(legals.getComponentName(), 0).flags
				& ActivityInfo.FLAG_NO_HISTORY) != 0);

		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
		assertNull(shadowOf(scan).getNextStartedActivity());
		// The menu's terms item opens LegalsActivity with launchFromMenu set.
		menu(scan, R.id.menu_legals);
		Intent fromMenu = next(scan, LegalsActivity.class);
		assertTrue(fromMenu.getBooleanExtra("launchFromMenu", false));

		// Opened from the menu, the terms screen starts nothing, hides the buttons and offers Up
		// in the action bar.
		LegalsActivity terms = Robolectric.buildActivity(LegalsActivity.class, fromMenu).setup().get();
		assertNull(shadowOf(terms).getNextStartedActivity());
		assertEquals(View.GONE, ((View) terms.findViewById(R.id.legals_buttons)).getVisibility());
		assertTrue((terms.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals("neither a later start nor the menu reports the download goal", 0, downloadGoals());
	}
}
