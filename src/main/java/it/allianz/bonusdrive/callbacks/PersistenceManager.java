package it.allianz.bonusdrive.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import com.orhanobut.hawk.Hawk;
import timber.log.Timber;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.model.ContractData;
import it.allianz.bonusdrive.model.MqttLoginRequest;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.findmycar.location.CarLocation;
import it.allianz.bonusdrive.utilities.Md5Hasher;

import java.util.Map;

/**
 * This class is responsible of managing all {@link SharedPreferences}
 * to store and retrieve data.
 * All methods of this class are static so it can be called without instancing it.
 */
public class PersistenceManager {

    /**
     * Every accessor below chooses its store through isMigratedToHawk: Hawk once the migration flag
     * is set, otherwise the named SharedPreferences file. A setter and its getter must use the
     * same file and key, or values written before migration will not be found.
     */
    public static final String PREF_PREFIX = "abd_";
    public static final String PREFERENCES_NAME = "preferences_name";
    public static final String LAST_SESSION_KEY = "last_session_key";

    private static final String SHARED_PREFERENCES_NAME = "bonusdrive.sharedpreferences";
    /**
     * migrateLegacyPreferences passes this same string as a literal, so the two must change
     * together.
     */
    private static final String PNE_PREFERENCES_NAME = "pne_prederences";

    private static final String LOGIN_TYPE_KEY = "login_type";
    private static final String ENTER_FIRST_TIME_CUSTOMER_RCA_CONTROL_KEY = "enter_first_time_key_customer_rca_control";
    /**
     * This flag is only ever read and written through Hawk, never through SharedPreferences, so
     * clearing the legacy files during migration does not touch it.
     */
    public static final String USER_DID_MIGRATE_TO_HAWK_KEY = "user_did_migrate_to_hawk";
    private static final String LOCAL_NOTIFICATIONS_ENABLED_FOR = "local_notifications_enabled_for_";
    private static final String REMOTE_NOTIFICATIONS_ENABLED_FOR = "remote_notifications_enabled_for_";
    /**
     * Per-user keys append the MD5 hex of the lowercased username. This one also has an older form
     * that appends the plain lowercased username.
     */
    private static final String LAST_FCM_TOKEN_SENT = "lastFcmTokenSent_";
    private static final String PREFERENCES_ENTER_FIRST_TIME_CUSTOMER = "preferences_enter_first_time_customer";
    private static final String PREFERENCES_ENTER_FIRST_TIME = "preferences_enter_first_time";
    private static final String FIRST_VISIT_JOURNEY_HISTORY = "JourneyHistoryFragment.firstVisit";
    private static final String FIRST_VISIT_HOME = "HomeActivity.firstVisit";
    private static final String FIRST_VISIT_PROSPECT = "bonusdrive.first_visit_prospect";
    private static final String BACKGROUND_NOTIFICATION_SHOWN_FOR_PROSPECT = "background_notification_shown_for_prospect";

    private static final String NOT_SHOW_AGAIN_DIALOGS = "notShowAgainDialogs";
    private static final String NOT_SHOW_AGAIN_THE_DIALOG = "NOT_SHOW_AGAIN_THE_DIALOG";

    // Find my car
    private static final String FIND_MY_CAR_DATA = "find_my_car_data";

    // FcmToken fields
    public static final String FCM_TOKEN_KEY = "fcmToken";
    public static final String FCM_TOKEN_SENT_TO_SERVER = "fcmTokenSentToServer";

    // One month before policy expired
    public static final String ONE_MONTH_BEFORE_POLICY_EXPIRED = "ONE_MONTH_BEFORE_POLICY_EXPIRED";

    // 15 days before policy expired
    public static final String FIFTEEN_DAYS_BEFORE_POLICY_EXPIRED = "FIFTEEN_DAYS_BEFORE_POLICY_EXPIRED";

    // Policy expired
    public static final String POLICY_EXPIRED = "POLICY_EXPIRED";

    private static final String MQTT_LOGIN_PARAMETERS = "MQTT_LOGIN_PARAMETERS";
    private static final String PROSPECT_TO_CUSTOMER_SWITCH_STATUS = "prospect_to_customer_switch_status";

    // Discount
    private static final String DISCOUNT_SHARED_PREFERENCES = "discount_shared_prefs";
    /**
     * Discount ids carry this prefix only in Hawk. The legacy discount file holds the bare id, and
     * prefixDiscountKey bridges the two.
     */
    private static final String DISCOUNT_SHARED_PREFIX = "discount_shared_";

    // Ticket ID
    private static final String TICKET_ID = "ticket_id_key";

    // Migration
    public static void migrateLegacyPreferences() {
        // Copies every legacy preference file into Hawk, at most once. While isHawkReady is false
        // nothing happens, and callers keep using SharedPreferences.
        if (!BonusDriveApplication.isHawkReady()) {
            return; // Can't migrate now
        }
        if (Hawk.get(USER_DID_MIGRATE_TO_HAWK_KEY, false)) {
            return; // Don't migrate twice
        }
        // Migrate all SharedPreferences usages
        migrateSharedPreferences(NOT_SHOW_AGAIN_DIALOGS);
        migrateSharedPreferences(SHARED_PREFERENCES_NAME);
        // These literals equal PREFERENCES_NAME and PNE_PREFERENCES_NAME.
        migrateSharedPreferences("preferences_name");
        migrateSharedPreferences("pne_prederences");
        migrateSharedPreferences(PREFERENCES_ENTER_FIRST_TIME_CUSTOMER);
        migrateSharedPreferences(PREFERENCES_ENTER_FIRST_TIME);
        migrateSharedPreferences("notShowAgainFindMyCarIntroDialogs");
        // All keys land in one flat namespace, and a key present in two files keeps the value from
        // the file migrated later in this list. Per-car find-my-car files are named by car id and
        // are moved lazily by migrateFindMyCarData instead.
        migrateSharedPreferences(DISCOUNT_SHARED_PREFERENCES);
        // Set migration flag
        Hawk.put(USER_DID_MIGRATE_TO_HAWK_KEY, true);
    }

    /**
     * Hands every entry of one file to Hawk as getAll returned it, then empties the file. The file
     * is cleared even when it held nothing.
     */
    private static void migrateSharedPreferences(String which) {
        SharedPreferences source = BonusDriveApplication.getInstance().getSharedPreferences(which, Context.MODE_PRIVATE);
        Map<String, ?> values = source.getAll();
        if (values != null && !values.isEmpty()) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                String key = prefixDiscountKey(entry.getKey(), which);
                Object value = entry.getValue();
                Hawk.put(key, value);
            }
        }
        // Clear all from SharedPreferences
        source.edit().clear().apply();
    }

    /**
     * Example: key "123" from the discount file becomes "discount_shared_123", the key
     * saveDiscountValue and getDiscountValue use after migration. Keys from any other file pass
     * through unchanged.
     */
    private static String prefixDiscountKey(String key, String which) {
        return DISCOUNT_SHARED_PREFERENCES.equals(which) ? DISCOUNT_SHARED_PREFIX + key : key;
    }

    /**
     * Stores that the first visit to JourneyHistoryFragment has happened.
     * Uses Hawk if it is migrated to it, otherwise {@link SharedPreferences}.
     */
    public static void markJourneyHistoryFirstVisitDone() {
        if (isMigratedToHawk()) {
            Hawk.put(FIRST_VISIT_JOURNEY_HISTORY, true);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(FIRST_VISIT_JOURNEY_HISTORY, true);
            editor.apply();
        }
    }

    /**
     * Checks if the device never visited JourneyHistoryFragment.
     * Uses Hawk if it is migrated to it, otherwise {@link SharedPreferences}.
     *
     * @return true if JourneyHistoryFragment was never visited, false otherwise
     */
    public static boolean isJourneyHistoryFirstVisit() {
        // Only the presence of the key counts, not its stored value; the mark methods only ever
        // write true. The Home and prospect checks below follow the same rule.
        if (isMigratedToHawk()) {
            return !Hawk.contains(FIRST_VISIT_JOURNEY_HISTORY);
        } else {
            return !BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).contains(FIRST_VISIT_JOURNEY_HISTORY);
        }
    }

    /**
     * Stores that the first visit to HomeActivity has happened.
     * Uses Hawk if it is migrated to it, otherwise {@link SharedPreferences}.
     */
    public static void markHomeFirstVisitDone() {
        if (isMigratedToHawk()) {
            Hawk.put(FIRST_VISIT_HOME, true);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(FIRST_VISIT_HOME, true);
            editor.apply();
        }
    }

    /**
     * Removes the stored first visit to HomeActivity.
     */
    public static void clearHomeFirstVisit() {
        // Removing the key makes isHomeFirstVisit report true again.
        if (isMigratedToHawk()) {
            Hawk.delete(FIRST_VISIT_HOME);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.remove(FIRST_VISIT_HOME);
            editor.apply();
        }
    }

    /**
     * Checks if the device never visited HomeActivity.
     * Uses Hawk if it is migrated to it, otherwise {@link SharedPreferences}.
     *
     * @return true if HomeActivity was never visited, false otherwise
     */
    public static boolean isHomeFirstVisit() {
        if (isMigratedToHawk()) {
            return !Hawk.contains(FIRST_VISIT_HOME);
        } else {
            return !BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).contains(FIRST_VISIT_HOME);
        }
    }

    /**
     * Stores that the first prospect visit has happened.
     * Uses Hawk if it is migrated to it, otherwise {@link SharedPreferences}.
     */
    public static void markProspectFirstVisitDone() {
        if (isMigratedToHawk()) {
            Hawk.put(FIRST_VISIT_PROSPECT, true);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(FIRST_VISIT_PROSPECT, true);
            editor.apply();
        }
    }

    /**
     * Removes the stored first prospect visit.
     */
    public static void clearProspectFirstVisit() {
        // Removing the key makes isProspectFirstVisit report true again.
        if (isMigratedToHawk()) {
            Hawk.delete(FIRST_VISIT_PROSPECT);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.remove(FIRST_VISIT_PROSPECT);
            editor.apply();
        }
    }

    /**
     * Checks if the prospect first visit never happened.
     * Uses Hawk if it is migrated to it, otherwise {@link SharedPreferences}.
     *
     * @return true if the prospect first visit never happened, false otherwise
     */
    public static boolean isProspectFirstVisit() {
        if (isMigratedToHawk()) {
            return !Hawk.contains(FIRST_VISIT_PROSPECT);
        } else {
            return !BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).contains(FIRST_VISIT_PROSPECT);
        }
    }

    /**
     * Stores that the background notification has been shown for prospect.
     * Uses Hawk if it is migrated to it, otherwise {@link SharedPreferences}.
     */
    public static void markBackgroundNotificationShownForProspect() {
        if (isMigratedToHawk()) {
            Hawk.put(BACKGROUND_NOTIFICATION_SHOWN_FOR_PROSPECT, true);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(BACKGROUND_NOTIFICATION_SHOWN_FOR_PROSPECT, true);
            editor.apply();
        }
    }

    /**
     * Checks if background notification has been shown for prospect.
     * Uses Hawk if it is migrated to it, otherwise {@link SharedPreferences}.
     *
     * @return true if background notification has been shown for prospect, false otherwise
     */
    public static boolean isBackgroundNotificationShownForProspect() {
        if (isMigratedToHawk()) {
            return Hawk.get(BACKGROUND_NOTIFICATION_SHOWN_FOR_PROSPECT, false);
        }
        return BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(BACKGROUND_NOTIFICATION_SHOWN_FOR_PROSPECT, false);
    }

    /**
     * Stores the last prospect-to-customer switch status.
     * @param status switch status
     */
    public static void saveProspectToCustomerSwitchStatus(int status) {
        // Legacy storage is the PNE file, the same one getProspectToCustomerSwitchStatus reads.
        if (isMigratedToHawk()) {
            Hawk.put(PROSPECT_TO_CUSTOMER_SWITCH_STATUS, status);
        } else {
            SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
            preferences.edit().putInt(PROSPECT_TO_CUSTOMER_SWITCH_STATUS, status).apply();
        }
    }

    /**
     * Returns the last prospect-to-customer switch status.
     * @return the last stored switch status. If not found, returns -1.
     */
    public static int getProspectToCustomerSwitchStatus() {
        // -1 doubles as "never stored", so a stored -1 cannot be told apart from a missing value.
        if (isMigratedToHawk()) {
            return Hawk.get(PROSPECT_TO_CUSTOMER_SWITCH_STATUS, -1);
        }
        SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(PROSPECT_TO_CUSTOMER_SWITCH_STATUS, -1);
    }

    /**
     * Stores the first time flag for the customer RCA control
     * @param value flag value
     */
    public static void saveEnterFirstTimeCustomerRcaControl(boolean value) {
        if (isMigratedToHawk()) {
            Hawk.put(ENTER_FIRST_TIME_CUSTOMER_RCA_CONTROL_KEY, value);
        } else {
            // Legacy storage for this flag is its own file, PREFERENCES_ENTER_FIRST_TIME_CUSTOMER.
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_ENTER_FIRST_TIME_CUSTOMER, Context.MODE_PRIVATE).edit();
            editor.putBoolean(ENTER_FIRST_TIME_CUSTOMER_RCA_CONTROL_KEY, value);
            editor.apply();
        }
    }

    /**
     * Returns whether user didn't set local notifications settings
     * @param username Username
     * @return True if the settings are not present, false otherwise
     */
    public static boolean isLocalNotificationsSettingMissing(String username) {
        // A null or empty username returns false, the same answer as when a setting is stored.
        if (!TextUtils.isEmpty(username)) {
            // The username is lowercased before hashing, so "Mario" and "mario" share the key
            // "local_notifications_enabled_for_" + md5Hex("mario").
            final String md5 = Md5Hasher.md5Hex(username.toLowerCase());
            if (isMigratedToHawk()) {
                return !Hawk.contains(LOCAL_NOTIFICATIONS_ENABLED_FOR + md5);
            } else {
                SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
                return !preferences.contains(LOCAL_NOTIFICATIONS_ENABLED_FOR + md5);
            }
        }
        return false;
    }

    /**
     * Checks if user enabled local notifications setting
     * @param username Username
     * @return True If the setting is enabled, false otherwise
     */
    public static boolean isLocalNotificationsEnabled(String username) {
        // A missing username and a missing key both read as disabled.
        if (!TextUtils.isEmpty(username)) {
            final String md5 = Md5Hasher.md5Hex(username.toLowerCase());
            if (isMigratedToHawk()) {
                return Hawk.get(LOCAL_NOTIFICATIONS_ENABLED_FOR + md5, false);
            }
            SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
            return preferences.getBoolean(LOCAL_NOTIFICATIONS_ENABLED_FOR + md5, false);
        }
        return false;
    }

    /**
     * Checks if user enabled remote notifications setting
     * @param username Username
     * @return True If the setting is enabled, false otherwise
     */
    public static boolean isRemoteNotificationsEnabled(String username) {
        if (!TextUtils.isEmpty(username)) {
            String md5 = Md5Hasher.md5Hex(username.toLowerCase());
            if (isMigratedToHawk()) {
                return Hawk.get(REMOTE_NOTIFICATIONS_ENABLED_FOR + md5, false);
            }
            SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
            return preferences.getBoolean(REMOTE_NOTIFICATIONS_ENABLED_FOR + md5, false);
        }
        return false;
    }

    /**
     * Stores the preference about the remote notifications setting
     * @param username Username
     * @param enabled  True if enabled, false otherwise
     */
    public static void saveRemoteNotificationsEnabled(String username, boolean enabled) {
        // A null or empty username stores nothing.
        if (!TextUtils.isEmpty(username)) {
            String md5 = Md5Hasher.md5Hex(username.toLowerCase());
            if (isMigratedToHawk()) {
                Hawk.put(REMOTE_NOTIFICATIONS_ENABLED_FOR + md5, enabled);
            } else {
                SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
                preferences.edit().putBoolean(REMOTE_NOTIFICATIONS_ENABLED_FOR + md5, enabled).apply();
            }
        }
    }

    /**
     * Stores the preference about the local notifications setting
     * @param username Username
     * @param enabled  True if enabled, false otherwise
     */
    public static void saveLocalNotificationsEnabled(String username, boolean enabled) {
        if (!TextUtils.isEmpty(username)) {
            String md5 = Md5Hasher.md5Hex(username.toLowerCase());
            if (isMigratedToHawk()) {
                Hawk.put(LOCAL_NOTIFICATIONS_ENABLED_FOR + md5, enabled);
            } else {
                SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
                preferences.edit().putBoolean(LOCAL_NOTIFICATIONS_ENABLED_FOR + md5, enabled).apply();
            }
        }
    }

    /**
     * Retrieves the last FcmToken sent to server for user
     * @param username Username
     * @return          The last FcmToken sent to server, if found. Null otherwise
     */
    public static String getLastFcmTokenSent(String username) {
        // Reading also migrates. An entry under the old key is moved to the hashed key and the old
        // key is removed, so the move happens only once. Example: "Mario" gives old key
        // "lastFcmTokenSent_mario" and new key "lastFcmTokenSent_" + md5Hex("mario").
        if (!TextUtils.isEmpty(username)) {
            final String usernameKey = username.toLowerCase();
            final String oldUseCase = LAST_FCM_TOKEN_SENT + usernameKey;
            final String newUseCase = LAST_FCM_TOKEN_SENT + Md5Hasher.md5Hex(usernameKey);
            if (isMigratedToHawk()) {
                if (Hawk.contains(oldUseCase)) {
                    String oldValue = Hawk.get(oldUseCase, null);
                    Hawk.put(newUseCase, oldValue);
                    Hawk.delete(oldUseCase);
                }
                return Hawk.get(newUseCase, null);
            }
            SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
            if (preferences.contains(oldUseCase)) {
                String oldValue = preferences.getString(oldUseCase, null);
                preferences.edit()
                        .putString(newUseCase, oldValue)
                        .remove(oldUseCase)
                        .apply();
            }
            // apply() updates the in-memory preferences at once, so this read already sees the
            // moved value.
            return preferences.getString(newUseCase, null);
        }
        // Null is returned for a null or empty username.
        return null;
    }

    /**
     * Stores the last FcmToken sent to server for user
     * @param username Username
     * @param fcmToken Fcm token
     */
    public static void saveLastFcmTokenSent(String username, String fcmToken) {
        // A null or empty username stores nothing.
        if (!TextUtils.isEmpty(username)) {
            final String usernameKey = username.toLowerCase();
            final String oldUseCase = LAST_FCM_TOKEN_SENT + usernameKey;
            final String newUseCase = LAST_FCM_TOKEN_SENT + Md5Hasher.md5Hex(usernameKey);
            if (isMigratedToHawk()) {
                if (Hawk.contains(oldUseCase)) {
                    Hawk.put(newUseCase, fcmToken);
                    Hawk.delete(oldUseCase);
                } else {
                    Hawk.put(newUseCase, fcmToken);
                }
            } else {
                SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
                if (preferences.contains(oldUseCase)) {
                    preferences.edit()
                            .putString(newUseCase, fcmToken)
                            .remove(oldUseCase)
                            .apply();
                } else {
                    preferences.edit().putString(newUseCase, fcmToken).apply();
                }
            }
        }
    }

    /**
     * Clears user notification preferences
     * @param username User name
     */
    public static void clearNotificationSettingsFor(String username) {
        // Both the hashed token key and the older plain-username key are removed, so no token
        // entry for the user survives in either form.
        if (!TextUtils.isEmpty(username)) {
            final String usernameKey = username.toLowerCase();
            final String md5 = Md5Hasher.md5Hex(usernameKey);
            if (isMigratedToHawk()) {
                Hawk.delete(LOCAL_NOTIFICATIONS_ENABLED_FOR + md5);
                Hawk.delete(REMOTE_NOTIFICATIONS_ENABLED_FOR + md5);
                Hawk.delete(LAST_FCM_TOKEN_SENT + md5);
                Hawk.delete(LAST_FCM_TOKEN_SENT + usernameKey);
            } else {
                BonusDriveApplication.getInstance()
                        .getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .remove(LOCAL_NOTIFICATIONS_ENABLED_FOR + md5)
                        .remove(REMOTE_NOTIFICATIONS_ENABLED_FOR + md5)
                        .remove(LAST_FCM_TOKEN_SENT + md5)
                        .remove(LAST_FCM_TOKEN_SENT + usernameKey)
                        .apply();
            }
        }
    }

    /**
     * Stores the parameters for the MQTT login
     * @param loginRequest  The MQTT login parameters
     */
    public static void saveMqttLoginParameters(MqttLoginRequest loginRequest) {
        String requestJson = new Gson().toJson(loginRequest);
        if (isMigratedToHawk()) {
            Hawk.put(MQTT_LOGIN_PARAMETERS, requestJson);
        } else {
            SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            preferences.edit().putString(MQTT_LOGIN_PARAMETERS, requestJson).apply();
        }
    }

    /**
     * Save type of login
     */
    public static void setLoginType() {
        if (isMigratedToHawk()) {
            Hawk.put(LOGIN_TYPE_KEY, true);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(LOGIN_TYPE_KEY, true);
            editor.apply();
        }
    }

    /**
     * Returns the stored type of login
     *
     * @return the stored login type flag, false if not set
     */
    public static boolean isLoginTypeCustomer() {
        if (isMigratedToHawk()) {
            return Hawk.get(LOGIN_TYPE_KEY, false);
        } else {
            return BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(LOGIN_TYPE_KEY, false);
        }
    }

    /**
     * Clear login type
     */
    public static void clearLoginType() {
        // Stores false instead of removing the key; isLoginTypeCustomer returns false either way.
        if (isMigratedToHawk()) {
            Hawk.put(LOGIN_TYPE_KEY, false);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(LOGIN_TYPE_KEY, false);
            editor.apply();
        }
    }

    /**
     * Save last session data for the customer
     *
     * @param contractData to store
     */
    public static void saveLastSession(UserData contractData) {
        // Stored as JSON text under LAST_SESSION_KEY, the string getLastSession parses.
        final String json = new Gson().toJson(contractData);
        if (isMigratedToHawk()) {
            Hawk.put(LAST_SESSION_KEY, json);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(LAST_SESSION_KEY, json);
            editor.apply();
        }
    }

    /**
     * In legacy mode this uses the PREFERENCES_NAME file; getTicketId returns "" when nothing is
     * stored.
     */
    public static void saveTicketId(String ticketId) {
        if (isMigratedToHawk()) {
            Hawk.put(TICKET_ID, ticketId);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(TICKET_ID, ticketId);
            editor.apply();
        }
    }

    /**
     * Returns null when nothing is stored or when neither parse attempt succeeds. Only
     * JsonSyntaxException is caught; other runtime exceptions propagate.
     */
    public static ContractData getLastSession() {
        String json;
        if (isMigratedToHawk()) {
            json = Hawk.get(LAST_SESSION_KEY, null);
        } else {
            json = BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(LAST_SESSION_KEY, null);
        }
        try {
            return new Gson().fromJson(json, ContractData.class);
        } catch (JsonSyntaxException e) {
            Timber.tag("PersistenceManager").e(e, "loadLastSession: ");
            // The second attempt retries with dates in the "MMM dd, yyyy HH:mm:ss" pattern.
            try {
                // Workaround for custom date format
                return new GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create().fromJson(json, ContractData.class);
            } catch (JsonSyntaxException e1) {
                // A second failure is reported to Crashlytics instead of being thrown.
                FirebaseCrashlytics.getInstance().recordException(e1);
                return null;
            }
        }
    }

    public static String getTicketId() {
        if (isMigratedToHawk()) {
            return Hawk.get(TICKET_ID, "");
        }
        return BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(TICKET_ID, "");
    }

    /**
     * Stores a true flag for the given key
     * @param line flag key
     */
    public static void saveTrueFlag(String line) {
        // Stores a flag under an arbitrary key. In legacy mode it goes to PREFERENCES_NAME, the
        // same file getBooleanFlag and removeKey use.
        if (isMigratedToHawk()) {
            Hawk.put(line, true);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(line, true);
            editor.apply();
        }
    }

    /**
     * Retrieves the boolean flag identified by the provided line.
     * @param line flag key
     */
    public static boolean getBooleanFlag(String line) {
        // A missing key reads as false.
        if (isMigratedToHawk()) {
            return Hawk.get(line, false);
        }
        SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(line, false);
    }

    /**
     * Save discount of the user
     *
     * @param teraActivityDetailsID id the discount is stored for
     * @param value                 value of the discount
     */
    public static void saveDiscountValue(String teraActivityDetailsID, int value) {
        // The legacy path keys the discount file by the bare id, while the migrated path adds
        // DISCOUNT_SHARED_PREFIX, matching what prefixDiscountKey produces during migration.
        if (isMigratedToHawk()) {
            Hawk.put(DISCOUNT_SHARED_PREFIX + teraActivityDetailsID, value);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(DISCOUNT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putInt(teraActivityDetailsID, value);
            editor.apply();
        }
    }

    /**
     * Get discount value for specified teraActivityDetailsID
     *
     * @param teraActivityDetailsID id the discount is stored for
     * @return value of the discount, -1 if not found
     */
    public static int getDiscountValue(String teraActivityDetailsID) {
        // -1 means "not found", so a stored -1 cannot be told apart from a missing value.
        if (isMigratedToHawk()) {
            return Hawk.get(DISCOUNT_SHARED_PREFIX + teraActivityDetailsID, -1);
        } else {
            SharedPreferences settings = BonusDriveApplication.getInstance().getSharedPreferences(DISCOUNT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            return settings.getInt(teraActivityDetailsID, -1);
        }
    }

    /**
     * Stores popup state for customers
     *
     * @param id    popup Id
     * @param state state. True if the dialog has to be skipped on init, false otherwise
     */
    public static void savePopupStateForId(String id, boolean state) {
        // Example: id "42" gives key "abd_customer_popup_state_for_id_42", stored in the
        // NOT_SHOW_AGAIN_DIALOGS file in legacy mode.
        String key = PREF_PREFIX + "customer_popup_state_for_id_" + id;
        if (isMigratedToHawk()) {
            Hawk.put(key, state);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(NOT_SHOW_AGAIN_DIALOGS, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, state);
            editor.apply();
        }
    }

    /**
     * Checks popup state for customers
     *
     * @param id popup Id
     * @return true if the popup has to be shown, false otherwise
     */
    public static boolean shouldShowPopupForId(String id) {
        // The popup is shown unless the key exists and holds true; a missing key or a stored false
        // both show it.
        String key = PREF_PREFIX + "customer_popup_state_for_id_" + id;
        if (isMigratedToHawk()) {
            return !(Hawk.contains(key) && Hawk.get(key, false));
        } else {
            SharedPreferences pref = BonusDriveApplication.getInstance().getSharedPreferences(NOT_SHOW_AGAIN_DIALOGS, Context.MODE_PRIVATE);
            return !(pref.contains(key) && pref.getBoolean(key, false));
        }
    }

    /**
     * Stores that we've to skip next appearance of specified dialog from appearing again
     */
    public static void saveNotShowAgainDialog(boolean isChecked, String notShowField) {
        // notShowField is used as the raw key with no prefix, so shouldShowDialog must receive the
        // same string.
        if (isMigratedToHawk()) {
            Hawk.put(notShowField, isChecked);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(NOT_SHOW_AGAIN_DIALOGS, Context.MODE_PRIVATE).edit();
            editor.putBoolean(notShowField, isChecked);
            editor.apply();
        }
    }

    /**
     * Checks if the specified dialog has to be shown
     *
     * @param notShowField dialog key
     * @return true if the dialog has to be shown, false otherwise
     */
    public static boolean shouldShowDialog(String notShowField) {
        if (isMigratedToHawk()) {
            return !(Hawk.contains(notShowField) && Hawk.get(notShowField, false));
        } else {
            SharedPreferences pref = BonusDriveApplication.getInstance().getSharedPreferences(NOT_SHOW_AGAIN_DIALOGS, Context.MODE_PRIVATE);
            return !(pref.contains(notShowField) && pref.getBoolean(notShowField, false));
        }
    }

    /**
     * Stores that we've to skip next appearance of the find my car intro dialog from appearing again
     */
    public static void saveNotShowAgainFindMyCarIntroDialog(boolean isChecked) {
        // Legacy storage is the dedicated "notShowAgainFindMyCarIntroDialogs" file, which is also
        // listed in migrateLegacyPreferences.
        if (isMigratedToHawk()) {
            Hawk.put(NOT_SHOW_AGAIN_THE_DIALOG, isChecked);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences("notShowAgainFindMyCarIntroDialogs", Context.MODE_PRIVATE).edit();
            editor.putBoolean(NOT_SHOW_AGAIN_THE_DIALOG, isChecked);
            editor.apply();
        }
    }

    /**
     * Checks if the find my car intro dialog has to be shown
     *
     * @return true if the dialog has to be shown, false if we've to skip it
     */
    public static boolean shouldShowFindMyCarIntroDialog() {
        if (isMigratedToHawk()) {
            return !Hawk.get(NOT_SHOW_AGAIN_THE_DIALOG, false);
        } else {
            SharedPreferences pref = BonusDriveApplication.getInstance().getSharedPreferences("notShowAgainFindMyCarIntroDialogs", Context.MODE_PRIVATE);
            return !pref.getBoolean(NOT_SHOW_AGAIN_THE_DIALOG, false);
        }
    }

    /**
     * Store FCM token
     * @param token Fcm token
     */
    public static void saveFcmToken(String token) {
        if (isMigratedToHawk()) {
            Hawk.put(FCM_TOKEN_KEY, token);
        } else {
            BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(FCM_TOKEN_KEY, token)
                    .apply();
        }
    }

    /**
     * Retrieves the last saved FCM token
     * @return The last saved FCM token, if present. Null otherwise
     */
    public static String getFcmToken() {
        if (isMigratedToHawk()) {
            return Hawk.get(FCM_TOKEN_KEY, null);
        }
        SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(FCM_TOKEN_KEY, null);
    }

    /**
     * Set if FCM token has been sent to server
     * @param sent True if FCM token has been sent, false otherwise
     */
    public static void setFcmTokenSentToServer(boolean sent) {
        if (isMigratedToHawk()) {
            Hawk.put(FCM_TOKEN_SENT_TO_SERVER, sent);
        } else {
            SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
            preferences.edit().putBoolean(FCM_TOKEN_SENT_TO_SERVER, sent).apply();
        }
    }

    /**
     * @return True if the FCM token has been sent to the server
     */
    public static boolean isFcmTokenSentToServer() {
        if (isMigratedToHawk()) {
            return com.orhanobut.hawk.Hawk.get(FCM_TOKEN_SENT_TO_SERVER, false);
        }
        SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(PNE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(FCM_TOKEN_SENT_TO_SERVER, false);
    }

    /**
     * Removes the given key
     * @param key key to remove
     */
    public static void removeKey(String key) {
        // In legacy mode only the PREFERENCES_NAME file is touched; keys kept in other files are
        // not removed here.
        if (isMigratedToHawk()) {
            Hawk.delete(key);
        } else {
            SharedPreferences.Editor editor = BonusDriveApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * Clears the stored policy expiration flags
     */
    public static void clearPolicyExpiredKeys() {
        // Each removal goes through removeKey, so in legacy mode it reaches only the
        // PREFERENCES_NAME file.
        removeKey(ONE_MONTH_BEFORE_POLICY_EXPIRED);
        removeKey(FIFTEEN_DAYS_BEFORE_POLICY_EXPIRED);
        removeKey(POLICY_EXPIRED);
    }

    /**
     * Save find my car data
     * @param carId Car id
     * @param carLocation Car location
     */
    public static void saveFindMyCarData(String carId, CarLocation carLocation) {
        String locationJson = new Gson().toJson(carLocation);
        if (isMigratedToHawk()) {
            // Migration runs before the write, so an old value still in the per-car file cannot
            // later overwrite this fresh one.
            migrateFindMyCarData(carId);
            Hawk.put(FIND_MY_CAR_DATA + "_" + carId, locationJson);
        } else {
            // Legacy data lives in a preference file named after carId itself, one file per car,
            // under the key FIND_MY_CAR_DATA.
            SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(carId, Context.MODE_PRIVATE);
            preferences.edit().putString(FIND_MY_CAR_DATA, locationJson).apply();
        }
    }

    /**
     * Get find my car data
     * @param carId Car id
     * @return The saved carLocation.
     */
    public static CarLocation getFindMyCarData(String carId) {
        String locationJson = "";
        if (isMigratedToHawk()) {
            migrateFindMyCarData(carId);
            // The migrated key is "find_my_car_data_" + carId, for example "find_my_car_data_A1".
            locationJson = Hawk.get(FIND_MY_CAR_DATA + "_" + carId, locationJson);
        } else {
            SharedPreferences preferences = BonusDriveApplication.getInstance().getSharedPreferences(carId, Context.MODE_PRIVATE);
            locationJson = preferences.getString(FIND_MY_CAR_DATA, locationJson);
        }
        CarLocation carLocation = null;
        // Any exception during parsing is caught, and the method then returns null.
        try {
            carLocation = new Gson().fromJson(locationJson, CarLocation.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carLocation;
    }

    /**
     * Runs on every find-my-car read and write once migrated. It copies a non-empty value, then
     * clears the whole per-car file, so later calls find it empty and copy nothing.
     */
    private static void migrateFindMyCarData(String carId) {
        // Migrate find my car data
        SharedPreferences oldPreferences = BonusDriveApplication.getInstance().getSharedPreferences(carId, Context.MODE_PRIVATE);
        String locationJson = oldPreferences.getString(FIND_MY_CAR_DATA, "");
        if (!TextUtils.isEmpty(locationJson)) {
            Hawk.put(FIND_MY_CAR_DATA + "_" + carId, locationJson);
        }
        // Clear preferences
        oldPreferences.edit().clear().apply();
    }

    /**
     * Both conditions must hold. While isHawkReady is false, every accessor uses
     * SharedPreferences, even on a device that migrated earlier and whose legacy files were
     * cleared.
     */
    private static boolean isMigratedToHawk() {
        return BonusDriveApplication.isHawkReady() && Hawk.get(USER_DID_MIGRATE_TO_HAWK_KEY, false);
    }

}
