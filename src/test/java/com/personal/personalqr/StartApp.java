/*
 * Starts the app under Robolectric the way the launcher would, from the package's launch intent.
 * It prints the launched activity's name and every visible button and non-empty text, walking the
 * view tree depth first. If that activity starts another one during setup, it also prints where
 * the app goes next.
 */
package com.personal.personalqr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, from the launcher activity in the manifest, and prints what the
 * screen shows. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolves the launch intent to the launcher activity's class name, which is then loaded
		// by reflection.
		String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
		// setup drives create, start, resume and makes the window visible, as a real launch would.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
				.setup().get();

		System.out.println("== " + name);
		print(activity.getWindow().getDecorView());
		// A launcher that forwards at once leaves its started intent here; null means it stays on
		// screen.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("-> opens " + next.getComponent().getClassName());
		}
	}

	private static void print(View view) {
		// Hidden views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Button is tested before TextView because every Button is a TextView, and buttons are
		// printed in brackets.
		if (view instanceof Button) {
			System.out.println("[" + ((Button) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
