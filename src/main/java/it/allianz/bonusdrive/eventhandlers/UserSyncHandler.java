/*
 * Keeps the push registration at the PNE service matching the user's local notification setting.
 * PersistenceManager supplies the local flag, the last known remote flag and the FCM token. The
 * remote flag is stored only after a sync succeeds or turns out not to be needed. A failed sync
 * therefore leaves the two flags different, and the next LogoutRequestEvent tries again.
 */
package it.allianz.bonusdrive.eventhandlers;

import android.os.Build;
import android.text.TextUtils;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotation.Subscribe;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.messaging.events.LogoutRequestEvent;
import it.allianz.bonusdrive.messaging.events.UserSyncResponseEvent;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.network.BonusDriveService;
import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Brings the push registration at the PNE service in line with the user's local push setting
 * when a LogoutRequestEvent arrives (the settings switch and the logouts post it), then answers
 * with a UserSyncResponseEvent.
 */
public final class UserSyncHandler {

    /**
     * Sent twice in the registration call and also in the contact status call.
     */
    public static final String APP_ID = "ABD";
    /**
     * Push provider name sent with the registration call.
     */
    static final String PROVIDER_ID = "FCM";

    private static UserSyncHandler instance;

    private UserSyncHandler() {
    }

    public static synchronized void register() {
        if (instance == null) {
            instance = new UserSyncHandler();
            EventBus.register(instance);
        }
    }

    /**
     * The key the push settings are stored under: the customer's username, or the prospect's
     * device id.
     */
    static String pushUserKey(UserData session) {
        // A null session gives a null key, which the handler answers as a failure.
        if (session == null) {
            return null;
        }
        // The username wins when it is non-empty; otherwise the device id is returned as it is.
        if (session.getAccountData() != null && !TextUtils.isEmpty(session.getAccountData().getUsername())) {
            return session.getAccountData().getUsername();
        }
        return session.getDeviceId();
    }

    @Subscribe
    public void onConsumeLogoutRequestEvent(LogoutRequestEvent event) {
        final String user = pushUserKey(SessionManager.getInstance().getSession());
        final boolean enabled = PersistenceManager.isLocalNotificationsEnabled(user);
        final String token = PersistenceManager.getFcmToken();
        BonusDriveService service = BonusDriveApplication.getInstance() != null
                ? BonusDriveApplication.getInstance().getBackendEndpoints() : null;
        // Without a key or a backend nothing is saved and the answer is false.
        if (TextUtils.isEmpty(user) || service == null) {
            EventBus.post(new UserSyncResponseEvent(false));
            return;
        }
        // Nothing to change at the PNE service, or no token it could know this device by.
        if (enabled == PersistenceManager.isRemoteNotificationsEnabled(user) || TextUtils.isEmpty(token)) {
            PersistenceManager.saveRemoteNotificationsEnabled(user, enabled);
            EventBus.post(new UserSyncResponseEvent(true));
            return;
        }
        // Example: local on, remote off and a token present send submitPolicy with the device
        // brand, model and OS release; local off and remote on send getContactStatus with the
        // token.
        Observable<?> call = enabled
                ? service.submitPolicy(APP_ID, user, PROVIDER_ID, APP_ID, token, "Android", Build.BRAND, Build.MODEL,
                        Build.VERSION.RELEASE, null, null, null, null, null, null)
                : service.getContactStatus(APP_ID, user, token);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a retrofit Response with a non-2xx code counts as failure; any other
                    // emitted value is treated as success.
                    if (response instanceof Response && !((Response<?>) response).isSuccessful()) {
                        EventBus.post(new UserSyncResponseEvent(false));
                        return;
                    }
                    // Saved only after success; the token is recorded as sent only when
                    // registering.
                    PersistenceManager.saveRemoteNotificationsEnabled(user, enabled);
                    if (enabled) {
                        PersistenceManager.saveLastFcmTokenSent(user, token);
                    }
                    EventBus.post(new UserSyncResponseEvent(true));
                }, error -> EventBus.post(new UserSyncResponseEvent(false)));
    }
}
