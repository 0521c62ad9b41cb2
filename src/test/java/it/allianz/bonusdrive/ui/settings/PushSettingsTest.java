package it.allianz.bonusdrive.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.callbacks.PersistenceManager;

@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    private static final String USER = "giulia.bianchi@example.com";

    /** J21: the home opt-in turns pushes on for this user, the settings switch shows it and turns them off. */
    @Test
    public void optInOnHomeThenOffInSettings() {
        CustomerHome c = CustomerHome.openSettings(USER, "Giulia2024!");
        DialogFragment optIn = (DialogFragment) ((FragmentActivity) c.home).getSupportFragmentManager()
                .findFragmentByTag("show_push_notification_dialog");
        optIn.getDialog().findViewById(R.id.dialog_fragment_accept_button).performClick();
        TestSupport.waitFor(() -> PersistenceManager.isLocalNotificationsEnabled(USER));

        SwitchCompat push = c.home.findViewById(R.id.settings_push_notifications_switch);
        assertTrue(push.isChecked());
        push.performClick();
        TestSupport.waitFor(() -> true);
        assertFalse(push.isChecked());
        assertFalse(PersistenceManager.isLocalNotificationsEnabled(USER));
        c.close();
    }
}
