package it.allianz.bonusdrive.architecture.network.fcm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessaging;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.eventhandlers.UserSyncHandler;
import timber.log.Timber;

/**
 * Gets the device's push token and keeps it: a token that replaces one already sent to the push
 * engine is sent there in its place; a first token is registered with the user's push setting
 * (UserSyncHandler). Enqueued by the splash screen when shouldRegisterFcm() says so.
 */
public class FCMRegistrationIntentService extends JobIntentService {

    public static final int JOB_ID = FCMRegistrationIntentService.class.getName().hashCode();

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String token = FirebaseMessaging.getInstance(this).getToken();
        String previous = PersistenceManager.getFcmToken();
        try {
            if (!TextUtils.isEmpty(previous) && !previous.equals(token)) {
                BonusDriveApplication.getInstance().getBackendEndpoints()
                        .submitContact(UserSyncHandler.APP_ID, previous, token).toBlocking().first();
            }
            PersistenceManager.saveFcmToken(token);
            PersistenceManager.setFcmTokenSentToServer(true);
        } catch (RuntimeException e) {
            Timber.e(e, "FCM token not sent");
        }
    }
}
