/*
 * One-method hook that turns a field value into its written form.
 */
package com.personal.personalqr.app.viewmodel;

public interface Formatter {
	  String format(String s);
	}
