/*
 * Gives the help view model the Context it opens a Session on.
 */
package com.personal.personalqr.app.viewdelegate;

import android.content.Context;

public interface HelpActivityViewDelegate {
	public Context getContext();
}
