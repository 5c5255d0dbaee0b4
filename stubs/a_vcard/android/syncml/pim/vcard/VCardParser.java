// Stand-in for a_vcard's VCardParser (not served by any registry here): a small parser for
// the vCards this app reads, one "NAME;PARAMS:value" property per line (no folded lines).
package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class VCardParser {

	/**
	 * Adds one VNode to builder.vNodeList for each BEGIN:VCARD..END:VCARD block in content.
	 * Returns false if no block was found. The content is already a String, so charset is not used.
	 */
	public boolean parse(String content, String charset, VDataBuilder builder)
			throws VCardException, IOException {
		BufferedReader reader = new BufferedReader(new StringReader(content));
		VNode current = null;
		boolean found = false;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (current == null) {
				if (line.equalsIgnoreCase("BEGIN:VCARD")) {
					current = new VNode();
				}
			} else if (line.equalsIgnoreCase("END:VCARD")) {
				builder.vNodeList.add(current);
				current = null;
				found = true;
			} else if (line.indexOf(':') > 0) {
				current.propList.add(parseProperty(line));
			}
		}
		if (current != null) {
			throw new VCardException("BEGIN:VCARD without END:VCARD");
		}
		return found;
	}

	private PropertyNode parseProperty(String line) {
		PropertyNode node = new PropertyNode();
		int colon = line.indexOf(':');
		String[] nameAndParams = line.substring(0, colon).split(";");
		node.propName = nameAndParams[0].trim().toUpperCase();
		for (int i = 1; i < nameAndParams.length; i++) {
			String param = nameAndParams[i].trim();
			int equals = param.indexOf('=');
			// "TYPE=cell,home", or a bare vCard 2.1 style type such as "HOME" (equals is -1).
			if (equals < 0 || param.substring(0, equals).trim().equalsIgnoreCase("TYPE")) {
				for (String type : param.substring(equals + 1).split(",")) {
					if (type.trim().length() > 0) {
						node.paramMap_TYPE.add(type.trim());
					}
				}
			}
		}
		node.propValue = unescape(line.substring(colon + 1));
		return node;
	}

	private String unescape(String value) {
		StringBuilder result = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char next = value.charAt(i + 1);
				if (next == ',' || next == ';' || next == '\\') {
					c = next;
					i++;
				}
			}
			result.append(c);
		}
		return result.toString();
	}

}
