/*
 * Static device helpers. isRooted checks the build tags and a fixed list of su paths, and isOnline
 * reports whether the active network is connected. init must run before isOnline is called with a
 * null context, because the stored application context is the fallback.
 */
package it.allianz.bonusdrive.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;

/**
 * Device checks: a rooted build (test keys, or an su binary where Android keeps one) and the
 * network connection.
 */
public final class DeviceUtils {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/su/bin/su"};

    private static Context appContext;

    private DeviceUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isRooted() {
        // A build signed with test keys counts as rooted without any file check.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Stops at the first path that exists, since any one of them is enough.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnline(Context context) {
        // With neither a passed context nor a prior init, each step falls through to null and the
        // result is false rather than an exception.
        Context c = context != null ? context : appContext;
        ConnectivityManager manager = c != null ? (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
