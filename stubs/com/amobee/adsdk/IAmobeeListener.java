// Stand-in for the Amobee ad SDK's listener interface: not served by any registry here.
// Holds exactly the callbacks the app implements.
package com.amobee.adsdk;

public interface IAmobeeListener {

	void amobeeOnOverlayDismissed();

	void amobeeOnOverlay();

	void amobeeOnLeavingApplication();

	void amobeeOnError();

	void amobeeOnAdRecieved(AmobeeAdPlaceholder placeholder);

	void amobeeOnAdFailed(AmobeeAdPlaceholder placeholder);

}
