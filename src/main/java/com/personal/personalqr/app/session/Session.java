/*
 * Wraps the private "lector" SharedPreferences with two boolean flags. The help flag defaults to
 * true until setHelp stores a value; the legals flag defaults to false. One editor is created in
 * the constructor, and each setter commits synchronously.
 */
package com.personal.personalqr.app.session;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {

	private static String LECTOR_PREFERENCES = "lector";
	private static String HELP = "help";
	private static String LEGALS = "legals";
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor editor;

	public Session(Context context) {
		sharedPref = context.getSharedPreferences(LECTOR_PREFERENCES, Context.MODE_PRIVATE);
		editor = sharedPref.edit();
	}
	
	public boolean getIsFirstTimeHelp() {
		return sharedPref.getBoolean(HELP, true);
	}
	
	public void setHelp(boolean help) {
		editor.putBoolean(HELP, help);
		editor.commit();
	}
	
	public boolean getLegalsAccepted() {
		return sharedPref.getBoolean(LEGALS, false);
	}
	
	public void setLegals(boolean legals) {
		editor.putBoolean(LEGALS, legals);
		editor.commit();
	}

}
