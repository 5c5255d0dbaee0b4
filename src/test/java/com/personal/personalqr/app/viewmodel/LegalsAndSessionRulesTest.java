/*
 * Tests the rules that LegalsActivityViewModel and ScanActivityViewModel read from Session:
 * whether the terms go straight to the scanner, whether this is the first time, and when help is
 * shown. Both models get anonymous delegates that return the Robolectric application and an
 * activity that has not been started, so only the stored state and the Intent's extras decide the
 * results.
 */
package com.personal.personalqr.app.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.personal.personalqr.app.session.Session;
import com.personal.personalqr.app.viewdelegate.LegalsActivityViewDelegate;
import com.personal.personalqr.app.viewdelegate.ScanActivityViewDelegate;
import com.personal.personalqr.commons.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LegalsAndSessionRulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private LegalsActivityViewModel legals(final Intent intent) {
		// get without setup only constructs the activity, which is enough for the model to read
		// its Intent.
		final Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
		return new LegalsActivityViewModel(new LegalsActivityViewDelegate() {
			public Context getContext() { return app; }
			public Activity getActivity() { return activity; }
		});
	}

	@Test
	public void legalsRules() {
		assertFalse(new Session(app).getLegalsAccepted());
		// Before acceptance, the terms do not skip to the scanner and count as the first time.
		LegalsActivityViewModel first = legals(new Intent());
		assertFalse(first.launchScanDirectly());
		assertTrue(first.isFirstTime());

		// After acceptance is saved, a plain start with launchFromMenu false skips the terms.
		first.saveLegalsOption(true);
		assertTrue(new Session(app).getLegalsAccepted());
		LegalsActivityViewModel later = legals(new Intent().putExtra("launchFromMenu", false));
		assertTrue(later.launchScanDirectly());
		assertFalse(later.isFirstTime());

		// From the menu the terms are shown even though they were accepted, and it is not the
		// first time.
		LegalsActivityViewModel fromMenu = legals(new Intent().putExtra("launchFromMenu", true));
		assertFalse(fromMenu.launchScanDirectly());
		assertFalse(fromMenu.isFirstTime());
	}

	@Test
	public void helpShownFirstTimeOrFromMenu() {
		final Activity activity = Robolectric.buildActivity(Activity.class).get();
		ScanActivityViewModel model = new ScanActivityViewModel(new ScanActivityViewDelegate() {
			public Context getContext() { return app; }
			public Activity getActivity() { return activity; }
			// showHelp runs here with a null camera manager and an empty decode callback.
			public CameraManager getCameraManager() { return null; }
			public void handleDecode(Result rawResult, Bitmap barcode) { }
		}, null, null);
		assertTrue(new Session(app).getIsFirstTimeHelp());
		// While first-time help is set, help shows whether or not the menu asked for it.
		assertTrue(model.showHelp(false));
		assertTrue(model.showHelp(true));

		new Session(app).setHelp(false);
		// Once the flag is cleared, help shows only when the menu asks for it.
		assertFalse(model.showHelp(false));
		assertTrue(model.showHelp(true));
	}
}
