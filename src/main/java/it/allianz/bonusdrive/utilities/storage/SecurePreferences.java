/*
 * Wraps a private SharedPreferences file named secure_preferences with a raw read by key and a
 * full clear. The builder stores a context, a password and a security level, and build uses the
 * context alone.
 */
package it.allianz.bonusdrive.utilities.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preference store used before Hawk. The Application reads it once, to learn whether the
 * user was already moved to Hawk, and clears it then.
 */
public class SecurePreferences {

    public enum SecurityLevel {
        HIGHEST
    }

    static final String PREFERENCES_NAME = "secure_preferences";

    private final SharedPreferences preferences;

    private SecurePreferences(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public Object get(String key) {
        // Reads through getAll, so the value comes back with the type it was stored as, or null
        // for an absent key.
        return preferences.getAll().get(key);
    }

    public void clear() {
        // apply empties the in-memory store at once and writes to disk asynchronously.
        preferences.edit().clear().apply();
    }

    public static class SecurePreferencesBuilder {
        private Context context;
        private String password;
        private SecurityLevel securityLevel;

        public SecurePreferencesBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public SecurePreferencesBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public SecurePreferencesBuilder setSecurityLevel(SecurityLevel securityLevel) {
            this.securityLevel = securityLevel;
            return this;
        }

        /**
         * setContext must run first, because the constructor calls getSharedPreferences on the
         * context.
         */
        public SecurePreferences build() {
            return new SecurePreferences(context);
        }
    }
}
