/*
 * Maps a scanned contact onto the system contact editor's insert extras. Parallel key arrays give
 * three slots each for phones and e-mails together with their types. The converters turn vCard
 * type words into ContactsContract type constants through one case-insensitive table lookup.
 */
package com.personal.personalqr.commons.utils;

import android.provider.ContactsContract;

/**
 * Keys and type constants for filling the system contact editor from a scanned contact.
 */
public class ContactUtils {

	/**
	 * Index i is the i-th phone slot and only three slots exist, so callers must stop at three
	 * numbers.
	 */
	public static final String[] PHONE_KEYS = {
			ContactsContract.Intents.Insert.PHONE,
			ContactsContract.Intents.Insert.SECONDARY_PHONE,
			ContactsContract.Intents.Insert.TERTIARY_PHONE };

	/**
	 * Parallel to PHONE_KEYS: PHONE_TYPE_KEYS[i] carries the type for the number under
	 * PHONE_KEYS[i].
	 */
	public static final String[] PHONE_TYPE_KEYS = {
			ContactsContract.Intents.Insert.PHONE_TYPE,
			ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
			ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE };

	/**
	 * Three e-mail slots, used the same way as PHONE_KEYS.
	 */
	public static final String[] EMAIL_KEYS = {
			ContactsContract.Intents.Insert.EMAIL,
			ContactsContract.Intents.Insert.SECONDARY_EMAIL,
			ContactsContract.Intents.Insert.TERTIARY_EMAIL };

	/**
	 * Parallel to EMAIL_KEYS, index for index.
	 */
	public static final String[] EMAIL_TYPE_KEYS = {
			ContactsContract.Intents.Insert.EMAIL_TYPE,
			ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE,
			ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE };

	/**
	 * vCard phone type (HOME, WORK, CELL or MOBILE, FAX, any case) to a Phone type; -1 when
	 * unknown.
	 */
	public static int toPhoneContractType(String type) {
		// For example, "cell" and "Mobile" both give TYPE_MOBILE, "fax" gives TYPE_FAX_WORK, and
		// "PAGER" gives -1.
		return toContractType(type, new String[] { "HOME", "WORK", "CELL", "MOBILE", "FAX" },
				new int[] { ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
						ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
						ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK });
	}

	/**
	 * vCard e-mail type (HOME, WORK, CELL or MOBILE) to an Email type; -1 when unknown.
	 */
	public static int toEmailContractType(String type) {
		// There is no FAX word here, so "FAX" gives -1 for an e-mail.
		return toContractType(type, new String[] { "HOME", "WORK", "CELL", "MOBILE" },
				new int[] { ContactsContract.CommonDataKinds.Email.TYPE_HOME,
						ContactsContract.CommonDataKinds.Email.TYPE_WORK,
						ContactsContract.CommonDataKinds.Email.TYPE_MOBILE,
						ContactsContract.CommonDataKinds.Email.TYPE_MOBILE });
	}

	/**
	 * vCard address type (HOME, WORK) to a StructuredPostal type; -1 when unknown.
	 */
	public static int toAddressContractType(String type) {
		return toContractType(type, new String[] { "HOME", "WORK" },
				new int[] { ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME,
						ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK });
	}

	/**
	 * words and types are parallel arrays and the first case-insensitive match wins; a null type
	 * skips the loop and gives -1.
	 */
	private static int toContractType(String type, String[] words, int[] types) {
		for (int i = 0; type != null && i < words.length; i++) {
			if (words[i].equalsIgnoreCase(type)) {
				return types[i];
			}
		}
		return -1;
	}
}
