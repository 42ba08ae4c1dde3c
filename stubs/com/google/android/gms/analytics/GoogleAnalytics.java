// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics, not served here): hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * The tracking ID is ignored.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
