/*
 * Sends push messages straight into the messaging service and checks each resulting notification's
 * text. Each notification's tap intent is then replayed into the proxy activity, which must start
 * the dialog activity. push sets up a fresh service per message and returns the newest
 * notification. tapAndRead builds the proxy from the saved tap intent, builds the dialog from what
 * the proxy starts, waits for the dialog fragment's view, and returns one text from it. The splash
 * activity is set up before both messages and torn down after them.
 */
package it.allianz.bonusdrive.architecture.network.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.PushNotificationProxyActivity;
import it.allianz.bonusdrive.ui.dialogs.DialogActivity;
import it.allianz.bonusdrive.ui.splashscreen.SplashscreenActivity;

@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {

    /** A push message, as the app gets it after the launcher ran, shown as a notification; its tap shows the dialog. */
    @Test
    public void pushMessageTapShowsTextOrRewardDialog() {
        // The splash screen stays alive through both taps and is destroyed only afterwards.
        ActivityController<SplashscreenActivity> splash = Robolectric.buildActivity(SplashscreenActivity.class).setup();
        // An empty extra object gives the plain dialog, whose message view shows the push body.
        assertEquals("Il tuo viaggio è stato registrato", tapAndRead(push("{}"), R.id.dialog_fragment_message));
        // An extra naming BEHAVIOUR_USER_PROFILE with value PERDENTE gives the other dialog, so
        // its title view is read instead and compared with a string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.smaas_test_looser_popup_title),
                tapAndRead(push("{\"item\":{\"name\":\"BEHAVIOUR_USER_PROFILE\",\"value\":\"PERDENTE\"}}"), R.id.x_box_dialog_title));
        splash.pause().stop().destroy();
    }

    private static Notification push(String extra) {
        Bundle data = new Bundle();
        data.putString("id", "42");
        data.putString("body", "Il tuo viaggio è stato registrato");
        data.putString("extra", extra);
        // setupService creates the service and runs its onCreate before the message is handed
        // directly to onMessageReceived.
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The last posted notification is taken, so the second push reads its own notification
        // even though the first is still there.
        Notification notification = shadowOf(manager).getAllNotifications().get(shadowOf(manager).size() - 1);
        assertEquals("Il tuo viaggio è stato registrato", notification.extras.getString(Notification.EXTRA_TEXT));
        return notification;
    }

    private static String tapAndRead(Notification notification, int textId) {
        // The pending intent is not fired; its saved intent is taken and used to build the proxy,
        // as a tap would start it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity proxy = Robolectric.buildActivity(PushNotificationProxyActivity.class, tap).setup().get();
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, next).setup();
        // The fragment and its view can appear only after queued main-thread work, so the looper
        // is run until the first fragment has a view.
        TestSupport.waitFor(() -> dialog.get().getSupportFragmentManager().getFragments().size() > 0
                && dialog.get().getSupportFragmentManager().getFragments().get(0).getView() != null);
        String text = ((TextView) dialog.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(textId)).getText().toString();
        // The dialog is torn down so the next tap builds a new one.
        dialog.pause().stop().destroy();
        return text;
    }
}
