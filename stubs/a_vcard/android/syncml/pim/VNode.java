// Stand-in for a_vcard's VNode (not served by any registry here): the properties of one
// BEGIN:VCARD..END:VCARD block.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;

public class VNode {

	public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();

}
