package it.allianz.bonusdrive.ui.myjourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.orhanobut.hawk.Hawk;

import app.api.model.ContractDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.ResultCallback;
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
        answerPrompt(home, R.id.dialog_fragment_decline_button, "dialog_privacyModeNoDialog", true);

        home.findViewById(R.id.drawer_menu_button_journey_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> LoggedIn.shown(home, R.id.journey_history_privacy_mode_enabled));
        assertTrue(LoggedIn.shown(home, R.id.my_journey_settings_button));
    }

    /** Answered the other way, the mode is off and the message says so. */
    @Test
    public void firstVisitPromptDeclined() {
        HomeActivity home = firstVisit();
        answerPrompt(home, R.id.dialog_fragment_accept_button, "dialog_privacyModeYesDialog", false);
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
     * Answers the prompt and reads the message that follows; while she reads, the app sends the
     * choice, and she goes on to the settings from the message once the server has confirmed it.
     * Their switch and the message have to tell the mode that the choice sets.
     */
    private static void answerPrompt(HomeActivity home, int choice, String messageTag, boolean on) {
        answer(home, "dialog_privacyModeDialog", choice);
        String title = ((TextView) dialog(home, messageTag).findViewById(R.id.dialog_fragment_title)).getText().toString();
        TestSupport.waitFor(() -> confirmedPrivacyMode() == on);
        answer(home, messageTag, R.id.dialog_fragment_decline_button);
        TestSupport.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return LoggedIn.shown(home, R.id.settings_privacy_switch)
                    && latest instanceof ProgressDialog && !latest.isShowing();
        });
        assertEquals(on, ((CompoundButton) home.findViewById(R.id.settings_privacy_switch)).isChecked());
        assertEquals(on ? "Modalità privacy attiva" : "Modalità privacy non attiva", title);
    }

    /** The mode in the session's contract, which changes only when the server confirms a change. */
    private static boolean confirmedPrivacyMode() {
        boolean[] mode = new boolean[1];
        MainController.getInstance().getSession().fetchContract(new ResultCallback<ContractDetails>() {
            @Override
            public void onSuccess(ContractDetails details) {
                mode[0] = details.privacyModeEnabled;
            }

            @Override
            public void onResultError() {
            }
        });
        return mode[0];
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
