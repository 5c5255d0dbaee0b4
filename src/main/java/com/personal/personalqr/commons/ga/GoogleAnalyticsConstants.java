/*
 * Names sent to analytics: the event category, actions for share, delete, clear-all, create, scan
 * and menu clicks, one screen name and two menu-option labels.
 */
package com.personal.personalqr.commons.ga;

public class GoogleAnalyticsConstants {

    /**
     * Every trackEvent call in GoogleAnalyticsTracker passes this as the event category.
     */
    public static String APP_TAG = "lectorqr_app";

    public static String EVENT_SHARE = "share_qrcode";

    public static String EVENT_DELETE = "delete_history_category";

    public static String EVENT_DELETE_ALL = "delete_all_history";

    public static String EVENT_CREATE = "create_qr";

    public static String EVENT_SCAN = "show_scan_result";

    public static String EVENT_MENU = "click_menu_option";

    public static String LEGALS_SCREEN = "Legales";

    public static String MENU_OPTION_MORE_ENTRE = "mas_entretenimientos";
    
    public static String MENU_OPTION_MORE_APPS = "mas_apps";

}
