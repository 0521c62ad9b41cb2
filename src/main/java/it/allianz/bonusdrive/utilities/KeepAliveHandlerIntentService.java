/*
 * Keeps a prospect session alive with a keep-alive request every two minutes.
 * startKeepAliveSession stores the ticket id, enables KeepAliveRebootBroadcastReceiver and
 * schedules a repeating wake-up alarm. That alarm's broadcast reaches KeepAliveRepeatingReceiver,
 * which enqueues work here. onHandleWork queues the request through RequestManager with this class
 * as the StatusListener, and onStatus reacts to the answer. stopAlarm switches the receiver and
 * the alarm off together, either when the prospect is gone or when the device is reported unknown.
 */
package it.allianz.bonusdrive.utilities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.MqttSessionHelper;
import it.allianz.bonusdrive.NotificationHelper;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.authentication.prospect.MonoDeviceOfflineActivity;

import app.network.RequestManager;
import app.api.callback.StatusListener;
import app.api.request2.KeepAliveClient;

import androidx.core.content.ContextCompat;
import timber.log.Timber;

public class KeepAliveHandlerIntentService extends JobIntentService
        implements StatusListener {

    private static final String TAG = KeepAliveHandlerIntentService.class.getSimpleName();
    /**
     * KeepAliveRepeatingReceiver enqueues work under this same id, since JobIntentService expects
     * one fixed id per service class.
     */
    public static final int JOB_ID = TAG.hashCode();

    // interval between keep alive requests, in milliseconds
    private static final long KEEP_ALIVE_TIMEOUT = 120000L;
    /**
     * Used both to post the location notification and to check whether it is still showing.
     */
    private static final int LOCATION_NOT_ON_ALWAYS_NOTIFICATION_ID = 159;

    @NonNull
    private static PendingIntent createAlarmPendingIntent(Context context) {
        Intent alarmIntent = new Intent(context, KeepAliveRepeatingReceiver.class);
        // Request code 0 and the same explicit intent make every call refer to one alarm
        // PendingIntent. FLAG_CANCEL_CURRENT replaces any existing one, and stopAlarm relies on
        // this match to cancel the alarm.
        return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @NonNull
    private Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        return intent;
    }

    /**
     * Shows a notification with a shortcut to the app's "Settings" page when the fine or the
     * background location permission is missing and the notification has not been shown yet.
     */
    private void checkLocationPermissions() {
        // Background location became a separate permission in Android 10 (API 29), so earlier
        // versions skip the check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // irrelevant for versions less than 10
            return;
        }


        boolean foregroundLocationEnabled = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        boolean backgroundLocationEnabled = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        if (foregroundLocationEnabled && backgroundLocationEnabled) {
            // if both granted, no need to do anything here
            return;
        }

        // The persisted flag stops a repost after the first notification, and the active check
        // also covers a notification still on screen.
        if (PersistenceManager.isBackgroundNotificationShownForProspect()
                || NotificationHelper.isNotificationActive(this, LOCATION_NOT_ON_ALWAYS_NOTIFICATION_ID)) {
            // if notification has been shown or is still active, no need to show another one
            return;
        }

        NotificationHelper.buildAndPostNotification(this,
                getString(R.string.location_not_on_always_notification_title),
                getString(R.string.location_not_on_always_notification_message),
                LOCATION_NOT_ON_ALWAYS_NOTIFICATION_ID,
                null,
                false,
                createAppSettingsIntent()
        );

        PersistenceManager.markBackgroundNotificationShownForProspect();
    }

    private static void setReceiverEnabled(Context context, boolean bootOnly) {
        ComponentName receiver = new ComponentName(context, KeepAliveRebootBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        // true enables KeepAliveRebootBroadcastReceiver and false disables it. DONT_KILL_APP keeps
        // the running process alive across the change.
        pm.setComponentEnabledSetting(receiver,
                bootOnly ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void startAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = createAlarmPendingIntent(context);
        if (alarm != null) {
            // The first tick fires 120000 ms after now on the elapsed-realtime clock, then every
            // 120000 ms after that, waking the device if it is asleep.
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + KEEP_ALIVE_TIMEOUT, KEEP_ALIVE_TIMEOUT, alarmIntent);
            Timber.d("KeepAliveHandler: successfully started.");
        }
    }

    public static void startKeepAliveSession(Context context, String ticketId) {
        PersistenceManager.saveTicketId(ticketId);
        // The ticket id is saved before the alarm starts, so the first onHandleWork can read it
        // through PersistenceManager.getTicketId().
        KeepAliveHandlerIntentService.startAlarm(context);
        setReceiverEnabled(context, true);
    }

    private static void stopAlarm(Context context) {
        // Disables the receiver first, then cancels the alarm by matching a freshly built
        // PendingIntent.
        setReceiverEnabled(context, false);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarm != null) {
            alarm.cancel(KeepAliveHandlerIntentService.createAlarmPendingIntent(context));
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onStatus(boolean keepAlive, String reason) {
        if (keepAlive) {
            Timber.d("onKeepAliveSuccess: Still Active");
        } else {
            Timber.d("onKeepAliveSuccess: Inactive, will log out");

            // Policy expiration only ends recording, and the alarm keeps running. Any other reason
            // with keepAlive false is only logged.
            if (reason.equals("POLICY_EXPIRATION")) {
                Timber.d("keep alive " + keepAlive + " Policy expiration");
                MqttSessionHelper.terminateRecording();
            } else if (reason.equals("UNKNOWN_DEVICE")) {
                Timber.d("keep alive " + keepAlive + " Unknown device");
                MqttSessionHelper.terminateRecording();
                SessionManager.getInstance().getSession().getProspectAccountData().isLoggedIn = false;
                SessionManager.getInstance().updateProspect(null, null);
                stopAlarm(getApplicationContext());
                // While a SessionState lock is held, MonoDeviceOfflineActivity is opened in a new
                // task. Otherwise the user gets a notification and all activities are closed.
                if (!SessionState.isAllowed()) {
                    Intent i = new Intent(getApplicationContext(), MonoDeviceOfflineActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(i);
                } else {
                    NotificationHelper.showNotification(this,
                            getString(R.string.prospect_monodevice_logout_title),
                            getString(R.string.prospect_monodevice_logout_message));
                    BaseActivity.finishAllActivities();
                    BonusDriveApplication.isRunningInBackground = true;
                }
            }
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Timber.d("Keep Alive Timer triggered. Trying keep alive...");
        // A null prospect ends the cycle: the alarm is cancelled instead of a request being sent.
        if (SessionManager.getInstance().getSession().getProspect() != null) {
            KeepAliveClient keepAlive = new KeepAliveClient();
            String authToken = SessionManager.getInstance().getSession().getDeviceId();
            String ticketId = PersistenceManager.getTicketId();
            // The device id serves as the auth token, and the answer comes back later through
            // onStatus.
            RequestManager.getInstance(getApplicationContext()).addToQueue(keepAlive.keepAlive(authToken, ticketId, this));

            // The permission check runs on every tick that has a prospect, whatever the request's
            // result.
            checkLocationPermissions();
        } else {
            Timber.d("onHandleIntent: Prospect is null. Canceling keep alive Timer");
            stopAlarm(getApplicationContext());
        }
    }
}
