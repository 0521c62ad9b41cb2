// Stand-in for Google Analytics' Tracker (play-services-analytics, not served by any registry),
// written from its callers: keeps the fields set on it and merges them into each hit, which goes to
// the device log instead of the network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();

    Tracker() {
    }

    public void set(String key, String value) {
        synchronized (fields) {
            fields.put(key, value);
        }
    }

    public void setAppName(String appName) {
        set("&an", appName);
    }

    public void setAppVersion(String appVersion) {
        set("&av", appVersion);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged;
        synchronized (fields) {
            merged = new HashMap<>(fields);
        }
        merged.putAll(hit);
        Log.d("Tracker", "hit " + merged);
    }
}
