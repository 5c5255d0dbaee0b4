// Stand-in for a_vcard's VDataBuilder (not served by any registry here): collects the
// vCards found by VCardParser.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

public class VDataBuilder {

	public List<VNode> vNodeList = new ArrayList<VNode>();

}
