/*
 * Logs a participant in, opens SmaasTestSettingsActivity, and checks the progress message and the
 * bar's value at day 21. The rules button starts SmaasTestTermsAndConditionsActivity for a result,
 * and that screen is built from the recorded intent. Its suspend button leads through the exit
 * dialog to the cancellation dialog. The result code 100 is then handed back to the settings
 * screen, which must finish.
 */
package it.allianz.bonusdrive.ui.smaas;

import static it.allianz.bonusdrive.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;

/** J27: a participant reads the progress in days, opens the rules and quits the test. */
@RunWith(RobolectricTestRunner.class)
public class SmaasTestSettingsTest {

    @Test
    public void participantFollowsAndQuitsTheTest() {
        // Only the login's side effects are needed here; the intent it returns is ignored.
        SmaasTestActivationTest.login("marco.gallo@example.com", "Marco2024!");
        ActivityController<SmaasTestSettingsActivity> settings = Robolectric.buildActivity(SmaasTestSettingsActivity.class).setup();
        String progress = ((TextView) settings.get().findViewById(R.id.message_view)).getText().toString();
        assertTrue(progress, progress.startsWith("Sei al giorno 21 della prova"));
        // the bar's cursor stands at that day too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(21, ((AzProgressView) settings.get().findViewById(R.id.smass_progress_view)).getProgressValue());

        settings.get().findViewById(R.id.smaas_test_settings_item_privacy_policy_button).performClick();
        // Robolectric only records the start. The same intent is passed back with the result below
        // so that the settings screen can match it to its request.
        Intent rules = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        ActivityController<SmaasTestTermsAndConditionsActivity> terms = Robolectric.buildActivity(SmaasTestTermsAndConditionsActivity.class, rules).setup();
        SmaasTestTermsAndConditionsActivity activity = terms.get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.pdfviewer_fragment_viewer_source)).getChildCount());
        activity.findViewById(R.id.smaas_test_settings_item_suspend_test_button).performClick();
        waitFor(() -> dialog(activity, "exitSmaasTestDialogFragment") != null);
        dialog(activity, "exitSmaasTestDialogFragment").getDialog().findViewById(R.id.exit_smaas_test_yes_button).performClick();
        waitFor(() -> dialog(activity, "dialog") != null);
        DialogFragment confirmed = dialog(activity, "dialog");
        assertEquals("Partecipazione annullata", ((TextView) confirmed.getDialog().findViewById(R.id.x_box_dialog_title)).getText().toString());
        confirmed.getDialog().findViewById(R.id.x_box_dialog_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        shadowOf(settings.get()).receiveResult(rules, 100, shadowOf(activity).getResultIntent());
        assertTrue(settings.get().isFinishing());
        terms.pause().stop().destroy();
        settings.pause().stop().destroy();
    }

    /**
     * Returns the fragment only while its Dialog exists and is showing, and null otherwise. This
     * makes waitFor poll until the dialog is really on screen, and a fragment still attached after
     * dismissal counts as absent.
     */
    static DialogFragment dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }
}
