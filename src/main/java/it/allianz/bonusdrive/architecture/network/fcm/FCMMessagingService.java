package it.allianz.bonusdrive.architecture.network.fcm;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import it.allianz.bonusdrive.NotificationHelper;
import timber.log.Timber;

/**
 * Receives the push messages: the payload keys that DialogActivity reads go into the
 * notification's extras, and the body is its text. A new token is handed to
 * FCMRegistrationIntentService, which sends it in place of the old one.
 */
public class FCMMessagingService extends FirebaseMessagingService {

    private static final String[] PAYLOAD_KEYS = {"id", "body", "badge", "exp_date", "region", "region_in", "extra"};

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Timber.d("Push message received: %s", data);
        Bundle extras = new Bundle();
        for (String key : PAYLOAD_KEYS) {
            if (data.containsKey(key)) {
                extras.putString(key, data.get(key));
            }
        }
        NotificationHelper.showNotificationWithExtras(getApplicationContext(), null, data.get("body"), extras);
    }

    @Override
    public void onNewToken(String token) {
        JobIntentService.enqueueWork(this,
                FCMRegistrationIntentService.class,
                FCMRegistrationIntentService.JOB_ID,
                new Intent(this, FCMRegistrationIntentService.class));
    }
}
