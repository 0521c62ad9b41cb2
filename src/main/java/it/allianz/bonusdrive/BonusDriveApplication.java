/*
 * Application entry point that, unless the device fails the root checks, sets up the app's
 * libraries and services in a fixed order at process start. onCreate publishes the singleton
 * first, then startApp initialises Firebase, font injection for inflated views, notifications,
 * crash reporting, the event bus, backend endpoints, event handlers, connectivity monitoring and
 * the Hawk preference store, installing the default uncaught-exception handler last. Several
 * methods reach the application through getInstance, so they depend on onCreate having already set
 * it.
 */
package it.allianz.bonusdrive;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.builder.EventBuilder;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.multidex.MultiDexApplication;
import com.orhanobut.hawk.Hawk;
import io.github.inflationx.viewpump.ViewPump;
import timber.log.Timber;

import app.network.MockConfig;
import app.api.request2.ClientConfig;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.connectivity.ConnectivityReceiver;
import it.allianz.bonusdrive.connectivity.NetworkStateMonitor;
import it.allianz.bonusdrive.crash.CrashHandler;
import it.allianz.bonusdrive.eventhandlers.SmaasTestHandler;
import it.allianz.bonusdrive.eventhandlers.SystemEventsHandler;
import it.allianz.bonusdrive.eventhandlers.UserSyncHandler;
import it.allianz.bonusdrive.messaging.events.HawkInitializedEvent;
import it.allianz.bonusdrive.network.BonusDriveService;
import it.allianz.bonusdrive.network.SystemCheckWarningController;
import it.allianz.bonusdrive.ui.EmergencyNumbersActivity;
import it.allianz.bonusdrive.ui.SystemCheckErrorActivity;
import it.allianz.bonusdrive.utilities.AnalyticsLogger;
import it.allianz.bonusdrive.utilities.DeviceUtils;
import it.allianz.bonusdrive.utilities.storage.SecurePreferences;

public class BonusDriveApplication extends MultiDexApplication {
    /**
     * Set in onCreate before any other work and null until then, which checkHawk guards against.
     */
    private static BonusDriveApplication instance;
    private static boolean isReady = false;
    public static boolean hasStarted = false;
    public static boolean isRunningInBackground;
    private BonusDriveService backendEndpoints;
    private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    private void returnToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Needed because the intent is started from the application context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public static synchronized BonusDriveApplication getInstance() {
        return instance;
    }

    private void initSystemCheck() {
        SystemCheckWarningController.getInstance();
        SystemCheckWarningController.requireInstance().addExcludedActivities(SystemCheckErrorActivity.class, EmergencyNumbersActivity.class);
    }

    private void initDataLayer() {
        UserSyncHandler.register();
        SystemEventsHandler.register();
        SmaasTestHandler.register();
    }

    private void initCrashlytics(boolean enable) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable);
        Timber.tag("BonusDriveApplication").i("Fabric has been initialized successfully");
    }

    private void installExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    private void initEvents() {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setEnabled(true);
        EventBus.install(eventBuilder);
    }

    private void initFirebase() {
        FirebaseApp.initializeApp(this);
    }

    private void migratePreferences() {
        long started = System.currentTimeMillis();
        boolean hawkReady = ensureHawk();
        long finished = System.currentTimeMillis();
        // Elapsed milliseconds divided by 1000.0f give seconds, for example 1500 ms logs 1.5.
        Timber.tag("BonusDriveApplication").i(String.format("Hawk is %sready: took %s seconds", hawkReady ? "" : "NOT ", (finished - started) / 1000.0f));
        // Absence of the migrated_preferences key sends startup through the legacy store check;
        // the key is written only after migrateLegacyPreferences has run.
        Boolean migrationParachuteRecord = Hawk.contains("migrated_preferences");
        if (!migrationParachuteRecord) {
            SecurePreferences.SecurePreferencesBuilder securePreferencesBuilder = new SecurePreferences.SecurePreferencesBuilder();
            securePreferencesBuilder.setContext(getInstance());
            securePreferencesBuilder.setSecurityLevel(SecurePreferences.SecurityLevel.HIGHEST);
            // The legacy store is opened with the device's ANDROID_ID as its password, so the same
            // device yields the same key on every start.
            securePreferencesBuilder.setPassword(Settings.Secure.getString(getInstance().getContentResolver(), "android_id"));
            SecurePreferences securePreferences = securePreferencesBuilder.build();
            Boolean didMigrate = (Boolean) securePreferences.get("user_did_migrate_to_hawk");
            // A stored true flag means the data already moved to Hawk, so the legacy store is just
            // emptied; null or false triggers the migration and records the marker.
            if (didMigrate != null && didMigrate) {
                securePreferences.clear();
            } else {
                PersistenceManager.migrateLegacyPreferences();
                Hawk.put("migrated_preferences", true);
            }
        }
        SessionManager.init();
        // Posted after SessionManager.init; it carries ensureHawk's result, which is true on every
        // path that returns.
        EventBus.post(new HawkInitializedEvent(hawkReady));
    }

    private void initBackendEndpoints() {
        backendEndpoints = new BonusDriveService(getString(R.string.aznow_backend_endpoint), getString(R.string.pne_backend_endpoint), getString(R.string.aztmx_backend_endpoint), getString(R.string.oe_backend_endpoint));
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip this.
        if (Build.VERSION.SDK_INT >= 26) {
            BonusDriveApplication instance = getInstance();
            String name = instance.getString(R.string.channel_name);
            String description = instance.getString(R.string.channel_description);
            // Importance 4 is NotificationManager.IMPORTANCE_HIGH; re-creating an existing channel
            // id on later starts keeps the user's settings and only updates name and description.
            NotificationChannel channel = new NotificationChannel("BONUSDRIVE_CHANNEL", name, 4);
            channel.setDescription(description);
            NotificationManager notificationManager = (NotificationManager) instance.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static boolean isHawkReady() {
        return checkHawk(getInstance());
    }

    public static boolean checkHawk(Context context) {
        try {
            return Hawk.isBuilt();
        } catch (Exception ex) {
            try {
                // Hawk was not built yet: build it with the application, or the given context if there is none
                Context instance = getInstance();
                if (instance == null) {
                    instance = context;
                }
                Hawk.init(instance).build();
                return Hawk.isBuilt();
            } catch (Exception e) {
                // Logs the outer exception ex, not the build failure e.
                Timber.tag("BonusDriveApplication").e(ex, "hawkFacade is null ");
                return false;
            }
        }
    }

    public static boolean isInitialized() {
        return isReady;
    }

    public static void setInitialized(boolean isReady) {
        BonusDriveApplication.isReady = isReady;
    }

    private void startApp() {
        initFirebase();
        // The default font applies to inflated views, with the fontPath attribute overriding it
        // per view; ViewPump must be initialised before activities inflate layouts.
        CalligraphyConfig config = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/ALSANREG.ttf").setFontAttrId(R.attr.fontPath).build();
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(config));
        ViewPump.init(builder.build());
        createNotificationChannel();
        DeviceUtils.init(getApplicationContext());
        initCrashlytics(true);
        initEvents();
        initBackendEndpoints();
        initDataLayer();
        initSystemCheck();
        MqttSessionHelper.configure(this, R.string.recording_foreground_notification_title_format, R.string.recording_foreground_notification_title_format);
        AnalyticsTracker.initialize(this);
        // Registered at runtime on the application context, so the receiver stays active for the
        // life of the process.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // The three update calls give the monitor current GPS, mobile data and Wi-Fi values before
        // any connectivity broadcast arrives.
        NetworkStateMonitor.getInstance().updateGpsState(this);
        NetworkStateMonitor.getInstance().updateMobileDataState(this);
        NetworkStateMonitor.getInstance().updateWifiState(this);
        MockConfig.setEnabled(false);
        BackendManager.init(getApplicationContext());
        ClientConfig.configure(getString(R.string.aztmx_backend_endpoint));
        // Must follow initEvents, since migratePreferences posts on the EventBus installed there.
        migratePreferences();
        AnalyticsLogger.logAnalyticsEvent("SYSTEM: app has been initialized");
        onStartupDone();
        // Installed last, so failures during startup go to whatever handler was set before.
        installExceptionHandler();
    }

    public BonusDriveService getBackendEndpoints() {
        return backendEndpoints;
    }

    /**
     * Returns true on every path: when the readiness check throws or reports false, Hawk is built
     * again with the application instance.
     */
    public boolean ensureHawk() {
        BonusDriveApplication instance = getInstance();
        try {
            if (isHawkReady()) {
                return true;
            }
        } catch (Exception ex) {
            Timber.tag("BonusDriveApplication").e(ex, "hawkFacade is null ");
        }
        // Builds Hawk even when checkHawk already failed to; an exception here propagates up
        // through migratePreferences and startApp.
        Hawk.init(instance).build();
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Evaluated before the library checks and combined with them by OR, so any single positive
        // result aborts startup.
        boolean isRooted = DeviceUtils.isRooted();
        com.scottyab.rootbeer.b rootChecker = new com.scottyab.rootbeer.b(this);
        // Refuse to run on rooted or tampered devices
        if (rootChecker.d() || rootChecker.e() || rootChecker.c() || isRooted) {
            // A warning notification is shown and the home screen brought forward before the
            // process is killed; System.exit follows in case killProcess returns, and the return
            // keeps startApp from running.
            String title = getString(R.string.common_warning);
            String message = getString(R.string.device_tampered_or_rooted_error_android);
            NotificationHelper.showNotificationWithFlag(getApplicationContext(), title, message, true);
            returnToHome();
            Process.killProcess(Process.myPid());
            System.exit(0);
            return;
        }
        startApp();
    }

    /**
     * Empty hook called near the end of startApp, before the exception handler is installed;
     * subclasses can override it.
     */
    public void onStartupDone() {
    }
}
