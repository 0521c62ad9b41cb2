/*
 * Sends a named Firebase Analytics event tagged with the device's SDK level, brand, model and the
 * current time. Null or empty names are ignored.
 */
package it.allianz.bonusdrive.utilities;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.allianz.bonusdrive.BonusDriveApplication;

import java.util.Date;
import org.slf4j.LoggerFactory;

public class AnalyticsLogger {

    static {
        LoggerFactory.getLogger(AnalyticsLogger.class);
    }

    private AnalyticsLogger() {
    }

    public static void logAnalyticsEvent(String event_name) {

        if (!TextUtils.isEmpty(event_name)) {
            // Names longer than 100 characters are cut to their first 100, so a 120-character name
            // is logged under characters 0 to 99.
            if (event_name.length() > 100) {
                event_name = event_name.substring(0, 100);
            }

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(BonusDriveApplication.getInstance());
            Bundle params = new Bundle();
            params.putString("version", "" + Build.VERSION.SDK_INT);
            params.putString("brand", Build.BRAND);
            params.putString("model", Build.MODEL);
            // Date.toString renders the time in the device's default time zone.
            params.putString("timestamp", new Date().toString());
            mFirebaseAnalytics.logEvent(event_name, params);
        }
    }
}
