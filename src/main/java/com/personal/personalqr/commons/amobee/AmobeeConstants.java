/*
 * Fixed ad SDK settings (request endpoint, ad space, account targeting key and value, refresh
 * interval) read by ScanResultActivityViewModel.
 */
package com.personal.personalqr.commons.amobee;

public class AmobeeConstants {

    public static final String SERVER_URL = "http://rrmprod.amobee.com/upsteed/wap/adrequest?";
    public static final String AD_SPACE = "APPQR";
    public static final String ACCOUNT = "<AMOBEE_ACCOUNT_ID>";
    public static final String ACCOUNT_LABEL = "acc";
    public static final int INTERVAL = 0;
}
