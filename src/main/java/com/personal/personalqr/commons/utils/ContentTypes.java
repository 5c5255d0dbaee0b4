/*
 * Labels and numeric ids for each kind of scanned content; ScanUtils maps scan results to both,
 * and getItemTypeId maps a label back to its id.
 */
package com.personal.personalqr.commons.utils;

public class ContentTypes {

	public static final String TEXT = "TEXTO LIBRE";
	public static final String URI = "WEB";
	public static final String SMS = "SMS";
	public static final String EMAIL = "MAIL";
	public static final String PHONE = "TELEFONO";
	public static final String CONTACT = "CONTACTO";
	public static final String EVENT = "EVENTO";
	public static final String MYQRS = "QR CREADOS";
	public static final String ALL = "TODOS";
	
	public static final int TEXT_TYPE = 1;
	public static final int URI_TYPE = 2;
	public static final int SMS_TYPE = 3;
	public static final int EMAIL_TYPE = 4;
	public static final int PHONE_TYPE = 5;
	public static final int CONTACT_TYPE = 6;
	public static final int EVENT_TYPE = 7;
	
	/**
	 * MYQRS and ALL have no numeric id, so getItemTypeId maps them to TEXT_TYPE.
	 */
	public static final String[] CONTENT = {MYQRS,ALL,URI,SMS,CONTACT,EMAIL,EVENT,PHONE,TEXT};
}
