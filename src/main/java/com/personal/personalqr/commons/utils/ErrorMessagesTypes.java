/*
 * Holds the numeric id for the web error message kind.
 */
package com.personal.personalqr.commons.utils;

public class ErrorMessagesTypes {

	public static final int WEB_ERROR_MESSAGE = 1;
	
}
