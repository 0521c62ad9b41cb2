// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics, not served by any
// registry), written from its callers: hands out trackers that send nothing over the network.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is not read; the tracker starts with no fields. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
