// Stand-in for a_vcard's PropertyNode (not served by any registry here): one vCard line,
// as filled by the small VCardParser in this folder.
package a_vcard.android.syncml.pim;

import java.util.HashSet;
import java.util.Set;

public class PropertyNode {

	/** Property name, upper-cased, e.g. "TEL". */
	public String propName;

	/** Everything after the first ':', with \, \; and \\ unescaped. */
	public String propValue;

	/** TYPE parameter values as written, e.g. "cell" or "HOME". Never null. */
	public Set<String> paramMap_TYPE = new HashSet<String>();

}
