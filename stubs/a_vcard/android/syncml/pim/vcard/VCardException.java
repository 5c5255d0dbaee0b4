// Stand-in for a_vcard's VCardException (not served by any registry here): thrown when a
// vCard cannot be parsed.
package a_vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {

	public VCardException(String message) {
		super(message);
	}

}
