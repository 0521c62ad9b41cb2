/*
 * Gives the locale of the app's current configuration, or the JVM default when there is no
 * Context, and that locale's language code.
 */
package it.allianz.bonusdrive.connectivity;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The locale the app's texts are shown in (the configuration's first locale).
 */
public final class LocaleProvider {

    private LocaleProvider() {
    }

    public static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        // Configuration.getLocales() exists from API 24; older versions expose a single locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }
}
