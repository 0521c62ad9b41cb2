package it.allianz.bonusdrive.ui.myjourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
     * recording off, is told so, and goes to the settings, whose switch reads the mode back from
     * the server; her journeys are hidden then.
     */
    @Test
    public void firstVisitPromptSetsPrivacyMode() {
        HomeActivity home = firstVisit();
        boolean on = answerPrompt(home, R.id.dialog_fragment_decline_button, "dialog_privacyModeNoDialog");
        assertTrue(on);

        home.findViewById(R.id.drawer_menu_button_journey_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> LoggedIn.shown(home, R.id.journey_history_privacy_mode_enabled));
        assertTrue(LoggedIn.shown(home, R.id.my_journey_settings_button));
    }

    /** Answered the other way, the mode is off and the message says so. */
    @Test
    public void firstVisitPromptDeclined() {
        HomeActivity home = firstVisit();
        assertFalse(answerPrompt(home, R.id.dialog_fragment_accept_button, "dialog_privacyModeYesDialog"));
    }

    private static HomeActivity firstVisit() {
        // Her first visit: the app's storage outlives a test in this JVM, so the mark of another
        // test's visit is taken away.
        if (Hawk.isBuilt()) {
            Hawk.delete("JourneyHistoryFragment.firstVisit");
        }
        HomeActivity home = LoggedIn.home("elisa.marino@example.com", "Elisa2024!", R.id.drawer_menu_button_journey_history);
        TestSupport.waitFor(() -> LoggedIn.shown(home, R.id.journey_history_list_view));
        home.findViewById(R.id.drawer_menu_button_settings).performClick();
        return home;
    }

    /**
     * Answers the prompt, reads the message that follows, goes on to the settings from it and
     * waits until their switch shows the mode read back from the server; the message has to tell
     * that mode. Returns whether the switch is on.
     */
    private static boolean answerPrompt(HomeActivity home, int choice, String messageTag) {
        answer(home, "dialog_privacyModeDialog", choice);
        String title = ((TextView) dialog(home, messageTag).findViewById(R.id.dialog_fragment_title)).getText().toString();
        answer(home, messageTag, R.id.dialog_fragment_decline_button);
        TestSupport.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return LoggedIn.shown(home, R.id.settings_privacy_switch)
                    && latest instanceof ProgressDialog && !latest.isShowing();
        });
        boolean on = ((CompoundButton) home.findViewById(R.id.settings_privacy_switch)).isChecked();
        assertEquals(on ? "Modalità privacy attiva" : "Modalità privacy non attiva", title);
        return on;
    }

    private static Dialog dialog(HomeActivity home, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void answer(HomeActivity home, String tag, int button) {
        dialog(home, tag).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
