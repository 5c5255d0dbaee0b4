/*
 * Checks how ContactUtils maps vCard TYPE words to ContactsContract type constants for phones,
 * emails and addresses. Matching ignores case, CELL and MOBILE both give the mobile phone type,
 * and FAX gives the work fax type; a word the kind does not know, or null, gives -1.
 */
package com.personal.personalqr.commons.utils;

import static com.personal.personalqr.commons.utils.ContactUtils.*;
import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import org.junit.Test;

public class ContactUtilsTest {

	@Test
	public void vcardTypeWordsMapToContactTypesInAnyCase() {
		// Case is ignored, so HOME, work and MOBILE all match.
		assertEquals(Phone.TYPE_HOME, toPhoneContractType("HOME"));
		assertEquals(Phone.TYPE_WORK, toPhoneContractType("work"));
		assertEquals(Phone.TYPE_MOBILE, toPhoneContractType("cell"));
		assertEquals(Phone.TYPE_MOBILE, toPhoneContractType("MOBILE"));
		assertEquals(Phone.TYPE_FAX_WORK, toPhoneContractType("FAX"));
		assertEquals(Email.TYPE_HOME, toEmailContractType("home"));
		assertEquals(Email.TYPE_WORK, toEmailContractType("WORK"));
		// Emails accept CELL and map it to Email.TYPE_MOBILE, while addresses do not.
		assertEquals(Email.TYPE_MOBILE, toEmailContractType("CELL"));
		assertEquals(StructuredPostal.TYPE_HOME, toAddressContractType("HOME"));
		assertEquals(StructuredPostal.TYPE_WORK, toAddressContractType("Work"));
	}

	@Test
	public void unknownOrMissingTypesGiveMinusOne() {
		// A word outside the kind's list, such as PAGER for phones or FAX for emails, gives -1 and
		// does not fall back to another type.
		assertEquals(-1, toPhoneContractType("PAGER"));
		// null is accepted and gives -1 instead of throwing.
		assertEquals(-1, toPhoneContractType(null));
		assertEquals(-1, toEmailContractType("FAX"));
		assertEquals(-1, toEmailContractType(null));
		assertEquals(-1, toAddressContractType("CELL"));
		assertEquals(-1, toAddressContractType(null));
	}
}
