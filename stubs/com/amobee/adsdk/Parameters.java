// Stand-in for the Amobee ad SDK's request parameters: not served by any registry here.
// Only keeps the values; nothing is ever sent.
package com.amobee.adsdk;

import java.util.HashMap;
import java.util.Map;

public class Parameters {

	private String adSpace;
	private Map<String, String> targeting = new HashMap<String, String>();

	public void setAdSpace(String adSpace) {
		this.adSpace = adSpace;
	}

	public void setTargetingParameter(String name, String value) {
		targeting.put(name, value);
	}

}
