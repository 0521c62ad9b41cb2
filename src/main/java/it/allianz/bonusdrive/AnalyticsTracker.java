/*
 * Reports app screen views and button events to Google Analytics through one shared tracker.
 * initialize must run once, with the Application, before any other call, because the static
 * helpers reach the tracker only through getInstance and the field it returns. Most public helpers
 * pair a fixed screen name or event category, action and label with one of the private senders,
 * which build a hit with HitBuilders and send it. Some senders also store values on the tracker
 * with setScreenName and set; the Analytics library keeps those and attaches them to the hits that
 * follow, while custom dimensions and metrics set on a builder apply only to that one hit.
 */
package it.allianz.bonusdrive;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class AnalyticsTracker {

    /**
     * Built once per instance. Every private sender below writes to this tracker, so any value set
     * on it is shared by all later hits.
     */
    private final Tracker tracker;
    /**
     * Stays null until initialize runs. A second initialize replaces it with a new instance backed
     * by a new tracker.
     */
    private static AnalyticsTracker instance;

    private AnalyticsTracker(Application application) {
        // newTracker reads its settings from the XML resource. App name and version are then set
        // on the tracker, so they go out with every hit it sends.
        this.tracker = GoogleAnalytics.getInstance(application).newTracker(R.xml.app_tracker);
        this.tracker.setAppName(application.getApplicationContext().getString(R.string.app_name));
        this.tracker.setAppVersion("1.5.24");
    }

    /**
     * Returns whatever initialize last stored and creates nothing lazily, so it returns null
     * before the first initialize.
     */
    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /**
     * Call this during Application setup, before any tracking helper runs. Each call builds a
     * fresh tracker.
     */
    public static void initialize(Application application) {
        instance = new AnalyticsTracker(application);
    }

    public static void showSplash() {
        getInstance().sendScreen("00_splash");
    }

    public static void showPrivacyScreen() {
        getInstance().sendScreen("01_registration_B_07_privacy");
    }

    public static void showPrivacyPopup() {
        getInstance().sendScreen("01_registration_B_08_privacy_popup");
    }

    public static void showIntroduction01() {
        getInstance().sendScreen("01_introduzione_01");
    }

    public static void showIntroduction02() {
        getInstance().sendScreen("01_introduzione_02");
    }

    public static void showIntroduction03() {
        getInstance().sendScreen("01_introduzione_03");
    }

    /**
     * Both intro buttons share the third intro screen's category and action and differ only by
     * label, so reports tell them apart by label.
     */
    public static void trackIntroLoginTapped() {
        getInstance().sendEvent("01_introduzione_03", "button_tapped", "accedi");
    }

    public static void trackIntroDiscoverTapped() {
        getInstance().sendEvent("01_introduzione_03", "button_tapped", "scopri");
    }


    public static void showLockedTripsScreen() {
        getInstance().sendScreen("PRE_08_locked_A_viaggi");
    }

    public static void showLockedAnalysisScreen() {
        getInstance().sendScreen("PRE_08_locked_B_analisiguida");
    }

    public static void showLockedFindCarScreen() {
        getInstance().sendScreen("PRE_08_locked_C_trovaauto");
    }

    public static void showLockedRoadsideScreen() {
        getInstance().sendScreen("PRE_08_locked_D_assistenzasatellitare");
    }

    /**
     * The four locked-feature purchase taps differ only by category. sendBuyAtAgencyEvent fills in
     * the shared action, label and metric.
     */
    public static void trackLockedTripsAcquire() {
        getInstance().sendBuyAtAgencyEvent("PRE_08_locked_A_viaggi");
    }

    public static void trackLockedAnalysisAcquire() {
        getInstance().sendBuyAtAgencyEvent("PRE_08_locked_B_analisiguida");
    }

    public static void trackLockedFindCarAcquire() {
        getInstance().sendBuyAtAgencyEvent("PRE_08_locked_C_trovaauto");
    }

    public static void trackLockedRoadsideAcquire() {
        getInstance().sendBuyAtAgencyEvent("PRE_08_locked_D_assistenzasatellitare");
    }

    /**
     * The diagnostic code is stored on the tracker under Device_name. It therefore also rides on
     * later hits from this tracker until something overwrites it.
     */
    public static void showMonoDeviceScreen(String diagnosticCode) {
        getInstance().sendDeviceScreen(diagnosticCode);
    }

    public static void trackDeviceLogin() {
        getInstance().sendEvent("PRE_10_monodevice", "button_tapped", "accedi_su_questo_dispositivo");
    }

    public static void trackDeviceCancel() {
        getInstance().sendEvent("PRE_10_monodevice", "button_tapped", "annulla");
    }

    public static void showGenialloydProfile() {
        getInstance().sendScreen("PRE_02_profile_Genialloyd");
    }

    public static void showAllianzBonusDriveProfile() {
        getInstance().sendScreen("PRE_02_profile_AllianzBonusDrive_01");
    }

    public static void showAllianzMotorProfile() {
        getInstance().sendScreen("PRE_02_profile_AllianzMotor");
    }

    /**
     * Only carBrand, carName and vehicleCategory become persistent tracker fields here. The other
     * arguments become custom dimensions on this one profile hit.
     */
    public static void showProfileScreen(String policyType, String profileCode, String carBrand, String carName, String vehicleCategory, String screenType, String codeBO, String status) {
        getInstance().sendProfileScreen(policyType, profileCode, carBrand, carName, vehicleCategory, screenType, codeBO, status);
    }

    public static void trackGenialloydAgencyTapped() {
        getInstance().sendEvent("PRE_02_profile_Genialloyd", "button_tapped", "trova_agenzia_allianz_vicino_a_te");
    }

    public static void trackBonusDriveLogin() {
        getInstance().sendEvent("PRE_02_profile_AllianzBonusDrive_01", "button_tapped", "accedi");
    }

    /**
     * The caller chooses the label, while category and action stay fixed.
     */
    public static void trackAllianzMotorAction(String action) {
        getInstance().sendEvent("PRE_02_profile_AllianzMotor", "button_tapped", action);
    }

    public static void showHowMuchDriveSetup() {
        getInstance().sendScreen("PRE_04_setup_howmuchdrive_02");
    }

    /**
     * Both booleans arrive in the hit as the strings "true" or "false", both as tracker fields and
     * as custom dimensions.
     */
    public static void trackSetupConfiguration(boolean locationEnabled, boolean wifiUpdatesEnabled) {
        getInstance().sendSetupScreen(locationEnabled, wifiUpdatesEnabled);
    }

    public static void trackHowMuchDriveOk() {
        getInstance().sendEvent("PRE_04_setup_howmuchdrive_02", "button_tapped", "ok");
    }

    public static void trackPolicyNumberInfoTapped() {
        getInstance().sendEvent("02_login_02_A_registrazione-numero-polizza", "icon_tapped", "info_numero_polizza");
    }

    public static void showPolicyNumberScreen() {
        getInstance().sendScreen("02_login_02_A_registrazione-numero-polizza");
    }

    public static void showRegistrationScreen() {
        getInstance().sendScreen("PRE_01_registration_A");
    }

    public static void trackLoginPage() {
        getInstance().sendScreen("02_login_01_A");
    }

    public static void trackLoginTapped() {
        getInstance().sendEvent("02_login_01_A", "label_tapped", "accedi");
    }

    public static void trackRegisterTapped() {
        getInstance().sendEvent("02_login_01_A", "label_tapped", "registrati");
    }

    public static void trackForgotCredentialsTapped() {
        getInstance().sendEvent("02_login_01_A", "label_tapped", "hai_dimenticato_le_tue_credenziali");
    }

    public static void showRecoveryScreen() {
        getInstance().sendScreen("02_login_03_A_recupero");
    }

    public static void trackRecoverySend() {
        getInstance().sendEvent("02_login_03_B_recupero", "button_tapped", "invia");
    }

    /**
     * Unlike the helpers around it, this is an instance method. A caller therefore needs an
     * AnalyticsTracker reference, such as the one getInstance returns.
     */
    public void showRecoveryKoScreen() {
        getInstance().sendScreen("02_login_03_D_recupero-KO");
    }

    public void trackRecoveryKoBack() {
        getInstance().sendEvent("02_login_03_D_recupero-KO", "button_tapped", "torna_indietro");
    }

    public void showRecoveryCScreen() {
        getInstance().sendScreen("02_login_03_C_recupero");
    }

    public void trackRecoveryLoginTapped() {
        getInstance().sendEvent("02_login_03_C_recupero", "button_tapped", "fai_il_login");
    }

    /**
     * Each registration error popup sends its screen with the error text as a custom dimension.
     * Its matching Ok method then reports the dismiss tap using the same screen name as the event
     * category.
     */
    public static void showBirthDateError() {
        getInstance().sendErrorPopupScreen("PRE_01_registration_B_01_popuperror", "data_di_nascita_non_riconosciuta");
    }

    public static void trackBirthDateErrorOk() {
        getInstance().sendEvent("PRE_01_registration_B_01_popuperror", "button_tapped", "ok");
    }

    public static void showPlateError() {
        getInstance().sendErrorPopupScreen("PRE_01_registration_B_02_popuperror", "targa_non_riconosciuta");
    }

    public static void trackPlateErrorOk() {
        getInstance().sendEvent("PRE_01_registration_B_02_popuperror", "button_tapped", "ok");
    }

    public static void showPlateUnavailableError() {
        getInstance().sendErrorPopupScreen("PRE_01_registration_B_03_popuperror", "targa_non_disponibile");
    }

    public static void trackPlateUnavailableOk() {
        getInstance().sendEvent("PRE_01_registration_B_03_popuperror", "button_tapped", "ok");
    }

    public static void showBirthDateMismatchError() {
        getInstance().sendErrorPopupScreen("PRE_01_registration_B_04_popuperror", "data_di_nascita_non_corrispondente");
    }

    public static void trackBirthDateMismatchOk() {
        getInstance().sendEvent("PRE_01_registration_B_04_popuperror", "button_tapped", "ok");
    }

    public static void showPlateUnidentifiedError() {
        getInstance().sendErrorPopupScreen("PRE_01_registration_B_05_popuperror", "targa_non_identificabile");
    }

    public static void trackPlateUnidentifiedOk() {
        getInstance().sendEvent("PRE_01_registration_B_05_popuperror", "button_tapped", "ok");
    }

    public static void showServiceUnavailableError() {
        getInstance().sendErrorPopupScreen("PRE_01_registration_B_06_popuperror", "servizio_non_disponibile");
    }

    public static void trackServiceUnavailableOk() {
        getInstance().sendEvent("PRE_01_registration_B_06_popuperror", "button_tapped", "ok");
    }

    public static void showRegistrationDScreen() {
        getInstance().sendScreen("02_login_02_D_registrazione");
    }

    public static void trackRegistrationOk() {
        getInstance().sendEvent("02_login_02_D_registrazione", "button_tapped", "ok");
    }

    public static void trackRegistrationProceed() {
        getInstance().sendEvent("02_login_02_C_registrazione", "button_tapped", "procedi");
    }

    public static void showRegistrationKoScreen() {
        getInstance().sendScreen("02_login_02_E_registrazione-KO");
    }

    public static void trackRegistrationKoOk() {
        getInstance().sendEvent("02_login_02_E_registrazione-KO", "button_tapped", "ok");
    }

    public static void showRegistrationKoFinalScreen() {
        getInstance().sendScreen("02_login_02_F_registrazione-KO");
    }

    public static void showMenu() {
        getInstance().sendScreen("PRE_06_menu");
    }

    public static void trackMenuAction(String action) {
        getInstance().sendEvent("PRE_06_menu", "button_tapped", action);
    }

    /**
     * The argument is hashed with MD5 before sending, so the hit carries only the 32-character hex
     * digest, not the argument itself. The same digest is also written to the debug log. The
     * argument must be non-null, because hashMd5 calls getBytes on it.
     */
    public static void enterUserHashBirthDate(String hash) {
        Timber.d(AnalyticsTracker.hashMd5(hash));
        getInstance().sendRegistrationLoginEvent(AnalyticsTracker.hashMd5(hash));

    }

    /**
     * Both numbers are sent in their Java string forms. For example, ecoDrive 0.5 becomes "0.5", 3
     * becomes "3.0", and dateRange 21 becomes "21".
     */
    public static void trackDriveMoreResult(double ecoDrive, int dateRange) {
        getInstance().sendDriveMoreScreen(String.valueOf(ecoDrive), String.valueOf(dateRange));
    }

    public static void showAfter15DaysInfo() {
        getInstance().sendScreen("PRE_05_result_I_01_C_after15days_info");
    }

    public static void showResultInfo() {
        getInstance().sendScreen("PRE_05_result_D_01_info_A");
    }

    /**
     * The result string goes into custom dimension 32 on a hit named after the fixed style screen.
     * showPlaceResult uses the same sender with a different screen name.
     */
    public static void showStyleResult(String result) {
        getInstance().sendResultScreen("PRE_05_result_D_03_stile_A", result);
    }

    public static void showPlaceResult(String result) {
        getInstance().sendResultScreen("PRE_05_result_D_02_quandodove_A", result);
    }

    public static void trackStyleDiscover() {
        getInstance().sendEvent("03_accesso_02_B_01_attivo", "button_tapped", "scopri_il_tuo_stile_di_guida");
    }

    public static void trackStyleOk() {
        getInstance().sendEvent("PRE_05_result_D_03_stile_A", "button_tapped", "ok");
    }

    public static void trackPlaceResultOk() {
        getInstance().sendEvent("PRE_05_result_D_02_quandodove_A", "button_tapped", "ok");
    }

    /**
     * idAuthHash is stored under the plate key and email under the policy key; see
     * sendMyCarsScreen.
     */
    public static void showMyCarsScreen(String idAuthHash, String email, String carBrand, String carName, String vehicleCategory) {
        getInstance().sendMyCarsScreen(idAuthHash, email, carBrand, carName, vehicleCategory);
    }

    /**
     * Arguments map by position. email fills codeMB, and status, carPlate and car2find fill
     * typePolicy, tipoBo and status. They end up under the policy, screen_type, expiration_data
     * and status keys.
     */
    public static void trackMyCarScreen(String idAuthHash, String email, String carBrand, String carName, String vehicleCategory, String status, String carPlate, boolean car2find) {
        getInstance().sendActiveVehicleScreen(idAuthHash, email, carBrand, carName, vehicleCategory, status, carPlate, car2find);
    }

    public static void showSettings() {
        getInstance().sendScreen("PRE_09_impostazioni_A");
    }

    public static void trackSettingsAction(String action) {
        getInstance().sendEvent("PRE_09_impostazioni_A", "button_tapped", action);
    }

    /**
     * These home, find-my-car and trips taps use their own action string and lower-case
     * categories. They therefore group separately from the button_tapped events above.
     */
    public static void trackHomeMenuTapped() {
        getInstance().sendEvent("home_screen", "buttton_tapped", "menu");
    }

    public static void trackFindMyCarSaveTapped() {
        getInstance().sendEvent("findmycar", "buttton_tapped", "save");
    }

    public static void trackLogoutTapped() {
        getInstance().sendEvent("home_screen", "buttton_tapped", "logout");
    }

    public static void trackCalendarTapped() {
        getInstance().sendEvent("trips", "buttton_tapped", "calendar");
    }

    public static void trackTripDeleteTapped() {
        getInstance().sendEvent("trips", "buttton_tapped", "trash");
    }

    /**
     * Sends a generic event hit. The screen name last set on the tracker, if any, goes out with
     * it, because setScreenName persists on the tracker.
     */
    private void sendEvent(String category, String action, String label) {
        this.tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * Adds custom metric 3 with value 1.0 to this hit only, so each purchase tap adds one unit to
     * that metric.
     */
    private void sendBuyAtAgencyEvent(String category) {
        this.tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction("button_tapped")
                .setLabel("acquista_in_agenzia")
                .setCustomMetric(3, 1.0f)
                .build());
    }

    /**
     * The hashed value goes out as custom dimension 2 on this event only. sendProfileScreen uses
     * the same index for policyType.
     */
    private void sendRegistrationLoginEvent(String idAuthHash) {
        this.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("02_login_02_A_registrazione")
                .setAction("button_tapped")
                .setLabel("accedi")
                .setCustomDimension(2, idAuthHash)
                .build());
    }

    /**
     * The screen name and all five values are set on the tracker itself, so they stay attached to
     * later hits until another call overwrites them. idAuthHash is filed under plate and email
     * under policy.
     */
    private void sendMyCarsScreen(String idAuthHash, String email, String carBrand, String carName, String vehicleCategory) {
        this.tracker.setScreenName("03_accesso_02_A_lemieauto");
        this.tracker.set("plate", idAuthHash);
        this.tracker.set("policy", email);
        this.tracker.set("car_brand", carBrand);
        this.tracker.set("car_name", carName);
        this.tracker.set("vehicle_category", vehicleCategory);
        this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Keys follow argument position, not argument name. codeMB goes under policy, typePolicy under
     * screen_type and tipoBo under expiration_data. The boolean status is turned into "true" or
     * "false" and stored under status.
     */
    private void sendActiveVehicleScreen(String idAuthHash, String codeMB, String carBrand, String carName, String vehicleCategory, String typePolicy, String tipoBo, boolean status) {
        this.tracker.setScreenName("03_accesso_02_B_01_attivo");
        this.tracker.set("plate", idAuthHash);
        this.tracker.set("policy", codeMB);
        this.tracker.set("car_brand", carBrand);
        this.tracker.set("car_name", carName);
        this.tracker.set("vehicle_category", vehicleCategory);
        this.tracker.set("screen_type", typePolicy);
        this.tracker.set("expiration_data", tipoBo);
        this.tracker.set("status", String.valueOf(status));
        this.tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * ecoDrive goes to custom dimension 14 and dateRange to dimension 10. Only the screen name
     * persists on the tracker.
     */
    private void sendDriveMoreScreen(String ecoDrive, String dateRange) {
        this.tracker.setScreenName("PRE_05_result_B_04_C_drivemore_after21");
        this.tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, ecoDrive)
                .setCustomDimension(10, dateRange)
                .build());
    }

    private void sendResultScreen(String screenName, String result) {
        this.tracker.setScreenName(screenName);
        this.tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(32, result)
                .build());
    }

    private void sendDeviceScreen(String diagnosticCode) {
        this.tracker.setScreenName("PRE_10_monodevice");
        this.tracker.set("Device_name", diagnosticCode);
        this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void sendProfileScreen(String policyType, String profileCode, String carBrand, String carName,
                                   String vehicleCategory, String screenType, String codeBO, String status) {
        // car_brand, car_name and vehicle_category persist on the tracker. The six dimensions
        // belong only to this hit, including index 38, which carries the MD5 hex of the fixed text
        // prospect.
        this.tracker.setScreenName("PRE_02_profile_Allianz_A");
        this.tracker.set("car_brand", carBrand);
        this.tracker.set("car_name", carName);
        this.tracker.set("vehicle_category", vehicleCategory);
        this.tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(2, policyType)
                .setCustomDimension(22, profileCode)
                .setCustomDimension(1, screenType)
                .setCustomDimension(4, codeBO)
                .setCustomDimension(23, status)
                .setCustomDimension(38, hashMd5("prospect"))
                .build());
    }



    /**
     * This is the base path for most screens. The name is stored on the tracker first because the
     * ScreenViewBuilder hit takes its screen name from the tracker. The name then stays set for
     * later event hits.
     */
    private void sendScreen(String screenName) {
        this.tracker.setScreenName(screenName);
        this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Each flag is sent twice: as a persistent tracker field and as a custom dimension on this hit
     * (26 for location, 28 for Wi-Fi). For example, false becomes "false".
     */
    private void sendSetupScreen(boolean gpsEnabled, boolean wifiUpdatesEnabled) {
        this.tracker.setScreenName("PRE_04_setup_configurazione_01");
        this.tracker.set("position", String.valueOf(gpsEnabled));
        this.tracker.set("wi_fi_update", String.valueOf(wifiUpdatesEnabled));
        this.tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(26, String.valueOf(gpsEnabled))
                .setCustomDimension(28, String.valueOf(wifiUpdatesEnabled))
                .build());
    }

    /**
     * The error description travels in custom dimension 21 on this hit only.
     */
    private void sendErrorPopupScreen(String screenName, String errorDescription) {
        this.tracker.setScreenName(screenName);
        this.tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(21, errorDescription)
                .build());
    }

    // Lowercase hex MD5 digest of the given text, or "" if MD5 is unavailable
    private static String hashMd5(String data) {

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so the digest covers those bytes. A null
            // data throws NullPointerException at this point.
            digest.update(data.getBytes());

            // MD5 always yields 16 bytes, so the finished string is 32 hex characters long.
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte messageDigestByte : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0 to 255. For example, byte -1
                // becomes 255 and prints as ff instead of ffffffff.
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & messageDigestByte));
                // Pads single-digit values so every byte gives exactly two characters. For
                // example, 10 prints as a and becomes 0a.
                while (h.length() < 2) {
                    h.insert(0, "0");
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
