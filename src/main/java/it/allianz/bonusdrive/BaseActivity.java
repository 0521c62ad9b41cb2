/*
 * Base for the app's screens. Its lifecycle hooks tie each screen into SessionState counters,
 * EventBus registration (with a token kept across pause and state restore), network-state
 * refreshes and a weak registry of open screens. It also runs a permission flow. checkPermissions
 * gathers the missing permissions, on one device brand may first show a protected-apps dialog, and
 * then requests them. The permission result then routes to the introduction, permission
 * configuration, driver percentage, offline or home screen. It also provides shared helpers for
 * the progress dialog, snackbars, the action bar and session logout.
 */
package it.allianz.bonusdrive;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.UserManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;

import com.baseandroid.events.EventBus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;

import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.connectivity.NetworkStateMonitor;
import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.network.SystemCheckWarningController;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.CertificateErrorActivity;
import it.allianz.bonusdrive.ui.authentication.prospect.MonoDeviceOfflineActivity;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivity;
import it.allianz.bonusdrive.ui.settings.prospect.PermissionConfigurationActivity;
import it.allianz.bonusdrive.ui.settings.prospect.SetDriverPercentageActivity;
import it.allianz.bonusdrive.ui.splashscreen.SplashscreenActivity;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;
import it.allianz.bonusdrive.utilities.AnalyticsLogger;
import it.allianz.bonusdrive.utilities.SessionState;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.core.content.ContextCompat;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import timber.log.Timber;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class BaseActivity extends AppCompatActivity {


    private final static String TAG = BaseActivity.class.getSimpleName();

    /**
     * Marks this class's own permission request, so onRequestPermissionsResult can tell it apart
     * from other requests.
     */
    private static final int APP_SETTINGS_REQUEST_CODE = 123;
    /**
     * The permissions checkPermissions asks for; only fine location at present.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * At most one progress dialog per screen; showProgress hides the previous one before creating
     * another.
     */
    private ProgressDialog progressDialog;
    /**
     * Captured from EventBus in onPause, saved under "ett" in onSaveInstanceState, restored in
     * onCreate and passed back in onResume's register call.
     */
    private String eventToken;
    /**
     * Set by checkPermissions and read after the permission step to decide whether the
     * introduction opens.
     */
    private boolean showIntro;
    /**
     * Set once the user taps the protected-apps button, so later checkPermissions calls on this
     * instance skip that dialog and request permissions instead.
     */
    private boolean protectedAppsOpened;

    /**
     * The screens created and not yet destroyed, for finishAllActivities.
     */
    private static final Set<Activity> OPEN_ACTIVITIES = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Kept so that a second dialog is not stacked over one that is still showing.
     */
    private AlertDialog huaweiDialog;

    /**
     * Logout path for sessions that have a prospect. It clears notification settings keyed by
     * device id, resets the home-screen popup state, marks the prospect logged out and clears it,
     * ends recording, and removes the first-visit and policy-expired keys.
     */
    protected static void clearSession() {
        UserData session = SessionManager.getInstance().getSession();
        PersistenceManager.clearNotificationSettingsFor(session.getDeviceId());
        session.getPopupHomeScreenState().reset();
        session.getProspectAccountData().isLoggedIn = false;
        SessionManager.getInstance().updateProspect(null, null);
        MqttSessionHelper.terminateRecording();
        PersistenceManager.clearProspectFirstVisit();
        PersistenceManager.clearPolicyExpiredKeys();
    }

    /**
     * The choice rests only on whether the current session holds a prospect.
     */
    public static void logoutSession() {
        if (SessionManager.getInstance().getSession().getProspect() != null) {
            clearSession();
        } else {
            resetSession();
        }
    }

    /**
     * Finishes this screen so that back navigation does not return to it from the introduction.
     */
    private void openIntroduction() {
        IntroductionTutorialActivity.startWithLastPage(this, false);
        finish();
    }

    /**
     * Used when nothing needs requesting; in that case onRequestPermissionsResult is never called,
     * so this applies the first routing step here.
     */
    private void continueAfterPermissions() {
        if (showIntro) {
            openIntroduction();
        } else {
            startActivity(new Intent(this, PermissionConfigurationActivity.class));
        }
    }

    /**
     * Shows the protected-apps dialog only if the user has not opted out, it was not already
     * opened on this instance, and the target activity resolves. Otherwise it goes straight to the
     * permission request. When the dialog is shown, no permissions are requested in this call; its
     * button only opens the system screen.
     */
    private void handleHuaweiProtectedApps(List<String> permissionsToRequest) {
        SharedPreferences sp = getSharedPreferences("abd_preferences", Context.MODE_PRIVATE);
        boolean doNotShowAgain = sp.getBoolean("do_not_show_again_pref_key", false);
        AnalyticsLogger.logAnalyticsEvent("SYSTEM: User skipped protected apps: " + doNotShowAgain);

        if (!doNotShowAgain && !protectedAppsOpened) {
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            if (isActivityAvailable(intent)) {
                // Each toggle writes the preference at once, so unchecking the box before leaving
                // undoes the opt-out.
                CheckBox checkbox = new AppCompatCheckBox(this);
                checkbox.setText("Non mostrare pi\u00f9");
                checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    SharedPreferences preferences = getSharedPreferences("abd_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("do_not_show_again_pref_key", isChecked);
                    edit.apply();
                });

                if (huaweiDialog == null || !huaweiDialog.isShowing()) {
                    // Not cancelable, so only the positive button closes it.
                    huaweiDialog = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("App Protette Huawei")
                            .setMessage("Per un'esperienza ottimale, Contoso Autotrack deve essere eseguito come " +
                                    "un'applicazione protetta. Fai clic sul pulsante sottostante e aggiungila " +
                                    "alle app protette.\n")
                            .setView(checkbox)
                            .setPositiveButton("App Protette", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    openHuaweiProtectedApps();
                                    protectedAppsOpened = true;
                                }
                            }).show();
                }
            } else {
                requestMissingPermissions(permissionsToRequest);
            }
        } else {
            requestMissingPermissions(permissionsToRequest);
        }
    }

    /**
     * A non-empty list triggers the system prompt, and the flow resumes in
     * onRequestPermissionsResult; an empty list continues directly.
     */
    private void requestMissingPermissions(List<String> permissionsToRequest) {
        if (permissionsToRequest.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), APP_SETTINGS_REQUEST_CODE);
        } else {
            continueAfterPermissions();
        }
    }

    /**
     * Gets this user's serial number by calling Process.myUserHandle and
     * UserManager.getSerialNumberForUser through reflection. It returns "" when there is no
     * UserManager, the handle or serial is null, or any reflective step fails (the message is
     * logged).
     */
    private String getUserSerialNumber() {
        UserManager um = (UserManager) getSystemService(USER_SERVICE);
        if (um == null) return "";
        try {
            Method myUserHandleMethod = Process.class.getMethod("myUserHandle");
            // myUserHandle is static, so the receiver passed to invoke is ignored.
            Object myUserHandle = myUserHandleMethod.invoke(Process.class);

            if (myUserHandle != null) {
                Method getSerialNumberForUser = um.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
                Long serialNumber = (Long) getSerialNumberForUser.invoke(um, myUserHandle);
                String serialNumberString = serialNumber != null ? String.valueOf(serialNumber) : "";
                return serialNumberString;
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                Timber.tag("error").e(message);
            }
        }
        return "";
    }

    /**
     * Starts the protected-apps activity with an "am start" shell command, adding "--user
     * <serial>" on API 17 and above. An IOException is only logged, so a failed launch leaves the
     * user on this screen.
     */
    private void openHuaweiProtectedApps() {
        try {
            String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                cmd += " --user " + getUserSerialNumber();
            }

            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                Timber.tag("error").e(message);
            }
        }
    }

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY; used before
     * offering a button that launches it.
     */
    private boolean isActivityAvailable(final Intent intent) {
        final PackageManager mgr = getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

    /**
     * Logout path for sessions without a prospect. It records the logout and flags the first-time
     * customer check. If account data exists, it clears that username's notification settings and
     * logs in again with the stored username, password and customer. It then resets MainController
     * and clears the login type and home first-visit keys.
     */
    private static void resetSession() {
        AnalyticsTracker.trackLogoutTapped();
        PersistenceManager.saveEnterFirstTimeCustomerRcaControl(true);
        UserData session = SessionManager.getInstance().getSession();
        if (session != null && session.getAccountData() != null) {
            Customer customer = session.getCustomer();
            String username = session.getAccountData().getUsername();
            String password = session.getAccountData().getPassword();
            PersistenceManager.clearNotificationSettingsFor(username);
            SessionManager.getInstance().login(username, password, customer, false);
        }
        MainController.reset();
        PersistenceManager.clearLoginType();
        PersistenceManager.clearHomeFirstVisit();
    }

    /**
     * Runs on every onResume, so the system-check dialog is offered each time a screen returns to
     * the foreground.
     */
    protected void checkSystemWarning() {
        SystemCheckWarningController.requireInstance().showSystemCheckDialog(this);
    }

    public void showSnackbar(View view, String message) {
        // A duration of 0 is Snackbar.LENGTH_LONG.
        showSnackbarWithAction(view, message, null, null, 0);
    }

    /**
     * A null view shows nothing. The action is added only when a listener is given, and the
     * message text is always drawn in white.
     */
    public void showSnackbarWithAction(View view, String message, String actionText, View.OnClickListener actionClickListener, int duration) {
        if (view != null) {
            Snackbar snack = Snackbar.make(view, message, duration);
            TextView snackTextView = snack.getView().findViewById(R.id.snackbar_text);
            snackTextView.setTextColor(Color.WHITE);
            if (actionClickListener != null) {
                snack.setAction(actionText, actionClickListener);
            }
            snack.show();
        }
    }

    public synchronized void showProgress() {
        showProgress("", "", false);
    }

    /**
     * The previous dialog is hidden first so that repeated calls never leave an orphaned dialog;
     * the new one is indeterminate.
     */
    public synchronized void showProgress(String title, String message, boolean cancellable) {
        hideProgress();
        progressDialog = ProgressDialog.show(this, title, message, true, cancellable);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context lets ViewPump intercept view inflation in every subclass.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays for every
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Paired with popOfflineGuard in onDestroy, so SessionState can count the screens that are
        // alive.
        SessionState.pushOfflineGuard();

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ett")) {
                eventToken = savedInstanceState.getString("ett");
            }
        }
        // BackendManager.init runs again on every screen creation, with this activity as context.
        BackendManager.init(this);
        OPEN_ACTIVITIES.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed explicitly, although the weak set would also drop the screen once it has been
        // collected.
        OPEN_ACTIVITIES.remove(this);
        SessionState.popOfflineGuard();

        // After this screen's guard is popped, offline mode marks the application uninitialized
        // and logs that the app was killed.
        if (SessionState.isOfflineMode()) {
            BonusDriveApplication.setInitialized(false);
            AnalyticsLogger.logAnalyticsEvent("SYSTEM: app has been killed");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The token is read before unregistering so that onResume can register again under the
        // same token.
        eventToken = EventBus.getToken(this);
        EventBus.unregister(this);
    }

    /**
     * Results for this class's request code are only logged; other codes go to super. The routing
     * below runs for every request code. If showIntro is set, the introduction opens. Below M, or
     * when fine location is still denied, permission configuration opens. A driver percentage of 0
     * opens SetDriverPercentageActivity. A session without a prospect opens
     * MonoDeviceOfflineActivity and finishes this screen. Otherwise the prospect home screen
     * opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == APP_SETTINGS_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Timber.d("permission " + permission + " granted");
                } else {
                    Timber.d("permission " + permission + " denied");
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (showIntro) {
            openIntroduction();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                startActivity(new Intent(this, PermissionConfigurationActivity.class));
            } else {
                if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    startActivity(new Intent(this, PermissionConfigurationActivity.class));
                } else {
                    if (SessionManager.getInstance().getSession().getDriverPercentage() == 0) {
                        startActivity(new Intent(this, SetDriverPercentageActivity.class));
                    } else {
                        if (SessionManager.getInstance().getSession().getProspect() == null) {
                            startActivity(new Intent(this, MonoDeviceOfflineActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(this, ProspectHomeScreenActivity.class));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionState.logSimpleName(getClass());
        // Each resume re-checks the system warning and refreshes the GPS, mobile data and wifi
        // state before EventBus delivery resumes.
        checkSystemWarning();
        NetworkStateMonitor.getInstance().updateGpsState(this);
        NetworkStateMonitor.getInstance().updateMobileDataState(this);
        NetworkStateMonitor.getInstance().updateWifiState(this);

        // register must come before resume and uses the token saved in onPause or restored in
        // onCreate.
        EventBus.register(this, eventToken);

        EventBus.resume(this);
        SessionState.markLogoutPending();

        // Restart from the matching screen when the application flagged it
        Class<? extends Activity> initActivity = null;
        // Each flag is cleared before the restart so it fires only once. If both are set, only
        // hasStarted is handled, and isRunningInBackground fires on the next resume.
        // finishAffinity closes the task's screens below the new start screen.
        if (BonusDriveApplication.hasStarted) {
            initActivity = CertificateErrorActivity.class;
            BonusDriveApplication.hasStarted = false;
        } else if (BonusDriveApplication.isRunningInBackground) {
            initActivity = SplashscreenActivity.class;
            BonusDriveApplication.isRunningInBackground = false;
        }
        if (initActivity != null) {
            startActivity(new Intent(this, initActivity));
            finishAffinity();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ett", eventToken);
    }

    @Override
    protected void onStart() {
        // pushLock and popLock pair on start and stop, so the count reflects the screens currently
        // visible.
        super.onStart();
        SessionState.pushLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SessionState.popLock();
    }

    /**
     * Collects every required permission not yet granted. On devices whose brand matches the
     * checked name (case-insensitive), the protected-apps step comes first.
     */
    public void checkPermissions(boolean showIntro) {
        this.showIntro = showIntro;
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        if ("Huawei".equalsIgnoreCase(Build.BRAND)) {
            handleHuaweiProtectedApps(permissionsToRequest);
        } else {
            requestMissingPermissions(permissionsToRequest);
        }

    }

    /**
     * Returns true only on ConnectionResult.SUCCESS. A user-resolvable error shows Play Services'
     * own error dialog, and any other error is only logged; both return false.
     */
    protected boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Timber.tag(TAG).e("This device is not compatible with Play Services and FCM notificaitons.");
            }
            return false;
        }
        return true;
    }

    /**
     * The subtitle is always cleared; without a support action bar nothing changes except a debug
     * log.
     */
    public void setupActionBar(int resourceTitleId, boolean withHomeButton) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(resourceTitleId);
            actionBar.setSubtitle(null);
            if (withHomeButton) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            Timber.d("SupportActionBar == null");
        }
    }

    /**
     * Finishes every screen of the app that is still open.
     */
    public static void finishAllActivities() {
        // Iterates a snapshot, so removals from the weak set during the loop cannot disturb the
        // iteration; screens already finishing are skipped.
        for (Activity activity : new ArrayList<>(OPEN_ACTIVITIES)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The FCM token is registered once, on a device with Play services.
     */
    protected boolean shouldRegisterFcm() {
        // Short-circuits, so Play Services is checked (possibly showing its dialog) only while the
        // token has not yet been sent.
        return !PersistenceManager.isFcmTokenSentToServer() && checkPlayServices();
    }

    /**
     * Also called by showProgress and by fragments through their host, so it must tolerate having
     * no dialog.
     */
    public synchronized void hideProgress() {
        // The dialog is dismissed and cleared even while finishing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
