/*
 * Gives settings logic the Context of its screen and nothing else.
 */
package com.personal.personalqr.app.viewdelegate;

import android.content.Context;

public interface SettingsActivityViewDelegate {
	public Context getContext();
}
