package it.allianz.bonusdrive.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.architecture.network.fcm.FCMRegistrationIntentService;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import localserver.BackendServer;

import static it.allianz.bonusdrive.eventhandlers.UserSyncHandler.APP_ID;

@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    private static final String USER = "giulia.bianchi@example.com";

    /**
     * J21: the home opt-in turns pushes on for this user and registers the device at the push
     * engine; the settings switch shows it and turns them off there again.
     */
    @Test
    public void optInOnHomeThenOffInSettings() throws ReflectiveOperationException {
        // the device's push token, as the launcher's FCM registration job leaves it (Robolectric
        // keeps scheduled jobs without running them)
        Method work = FCMRegistrationIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.setupService(FCMRegistrationIntentService.class), new Intent());

        CustomerHome c = CustomerHome.openSettings(USER, "Giulia2024!");
        DialogFragment optIn = (DialogFragment) ((FragmentActivity) c.home).getSupportFragmentManager()
                .findFragmentByTag("show_push_notification_dialog");
        optIn.getDialog().findViewById(R.id.dialog_fragment_accept_button).performClick();
        SwitchCompat push = c.home.findViewById(R.id.settings_push_notifications_switch);
        TestSupport.waitFor(() -> push.isChecked() && PersistenceManager.isRemoteNotificationsEnabled(USER));
        assertTrue(PersistenceManager.isLocalNotificationsEnabled(USER));
        assertTrue(BackendServer.get().hasPushUser(APP_ID, USER));

        push.performClick();
        TestSupport.waitFor(() -> !PersistenceManager.isRemoteNotificationsEnabled(USER));
        assertFalse(push.isChecked());
        assertFalse(PersistenceManager.isLocalNotificationsEnabled(USER));
        assertFalse(BackendServer.get().hasPushUser(APP_ID, USER));
        c.close();
    }
}
