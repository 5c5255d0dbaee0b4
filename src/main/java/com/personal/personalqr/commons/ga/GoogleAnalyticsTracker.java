/*
 * Sends analytics through EasyTracker: each static method fetches the current tracker, stores it
 * in a static field and sends one event whose category is APP_TAG and whose action is a fixed
 * constant, with an optional caller label and a null value. trackLegalsScreen records a screen
 * view instead. None of the tracking methods reads the singleton instance.
 */
package com.personal.personalqr.commons.ga;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

public class GoogleAnalyticsTracker {

    private static GoogleAnalyticsTracker instance;
    /**
     * Overwritten by every tracking call, so it only holds the last tracker fetched.
     */
    private static Tracker tracker;

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public static void trackShareEvent() {
        // Label and value are both null, so the event carries only category and action.
        tracker = EasyTracker.getTracker();
        tracker.trackEvent(GoogleAnalyticsConstants.APP_TAG, GoogleAnalyticsConstants.EVENT_SHARE, null, null);
    }

    /**
     * The caller's type string becomes the event label, letting scan events be split by type.
     */
    public static void trackScanResultEvent(String type) {
        tracker = EasyTracker.getTracker();
        tracker.trackEvent(GoogleAnalyticsConstants.APP_TAG, GoogleAnalyticsConstants.EVENT_SCAN, type, null);
    }

    public static void trackDeleteCategoryEvent(String category) {
        tracker = EasyTracker.getTracker();
        tracker.trackEvent(GoogleAnalyticsConstants.APP_TAG, GoogleAnalyticsConstants.EVENT_DELETE, category, null);
    }

    public static void trackMenuOptionEvent(String option) {
        tracker = EasyTracker.getTracker();
        tracker.trackEvent(GoogleAnalyticsConstants.APP_TAG, GoogleAnalyticsConstants.EVENT_MENU, option, null);
    }

    public static void trackCreateEvent(String option) {
        tracker = EasyTracker.getTracker();
        tracker.trackEvent(GoogleAnalyticsConstants.APP_TAG, GoogleAnalyticsConstants.EVENT_CREATE, option, null);
    }

    public static void trackLegalsScreen() {
        tracker = EasyTracker.getTracker();
        // Records a view of the legal screen rather than an event, so it has no category or
        // action.
        tracker.trackView(GoogleAnalyticsConstants.LEGALS_SCREEN);
    }

    public static void trackDeleteHistory() {
        tracker = EasyTracker.getTracker();
        tracker.trackEvent(GoogleAnalyticsConstants.APP_TAG, GoogleAnalyticsConstants.EVENT_DELETE_ALL, null, null);
    }

}
