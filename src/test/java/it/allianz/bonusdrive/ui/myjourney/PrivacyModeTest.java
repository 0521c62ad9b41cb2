package it.allianz.bonusdrive.ui.myjourney;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class PrivacyModeTest {

    @After
    public void close() {
        LoggedIn.close();
    }

    /**
     * Elisa's first visit to her journeys: the next drawer tap asks for the mode; she turns
     * recording off and goes to the settings, whose switch reads the mode back from the server;
     * her journeys are hidden then.
     */
    @Test
    public void firstVisitPromptSetsPrivacyMode() {
        HomeActivity home = LoggedIn.home("elisa.marino@example.com", "Elisa2024!", R.id.drawer_menu_button_journey_history);
        TestSupport.waitFor(() -> LoggedIn.shown(home, R.id.journey_history_list_view));
        home.findViewById(R.id.drawer_menu_button_settings).performClick();
        answer(home, "dialog_privacyModeDialog", R.id.dialog_fragment_decline_button);
        answer(home, "dialog_privacyModeNoDialog", R.id.dialog_fragment_decline_button);
        TestSupport.waitFor(() -> LoggedIn.shown(home, R.id.settings_privacy_switch)
                && ((CompoundButton) home.findViewById(R.id.settings_privacy_switch)).isChecked());

        home.findViewById(R.id.drawer_menu_button_journey_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> LoggedIn.shown(home, R.id.journey_history_privacy_mode_enabled));
        assertTrue(LoggedIn.shown(home, R.id.my_journey_settings_button));
    }

    private static void answer(HomeActivity home, String tag, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
