/*
 * Opens the prospect's trial home and checks its first-price dialog and its footer button label.
 * Setup signs in through the prospect login test's helper, sets a driver percentage of 70 and
 * grants location. openHome and waitFor are public static so other tests can reuse them;
 * LockedFeatureFragmentTest opens its home through openHome. waitFor advances the main looper's
 * clock because the gauge animates and the dialog appears only after that work runs.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectLoginActivityTest;
import it.allianz.bonusdrive.ui.myprofile.ProspectMyProfileActivityTest;

@RunWith(RobolectricTestRunner.class)
public class ProspectHomeScreenActivityTest {

    /** The trial's home of a signed-in prospect who drives the car 70 % of the time. */
    public static ActivityController<ProspectHomeScreenActivity> openHome() {
        ProspectLoginActivityTest.signIn("FB111XY", "12/05/1985");
        // Set after sign-in and before the activity is built, so home reads 70 when it is created.
        SessionManager.getInstance().setDriverPercentage(70);
        ProspectMyProfileActivityTest.allowLocation();
        return Robolectric.buildActivity(ProspectHomeScreenActivity.class).setup();
    }

    /** Runs the main looper, its clock going on (the gauge animates), until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 100 rounds, each moving looper time on by 200 ms and sleeping 50 ms of real time:
        // at most 20 s of looper time and about 5 s of wall time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and skips the final assertion.
                return;
            }
        }
        // Fails the test if the condition still does not hold after the last round.
        assertEquals(true, condition.getAsBoolean());
    }

    @Test
    public void showsTheTrialResultAndItsState() {
        ActivityController<ProspectHomeScreenActivity> controller = openHome();
        ProspectHomeScreenActivity activity = controller.get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The title is compared with the literal string, so the test depends on that locale's
        // resource text.
        assertEquals("Il tuo primo prezzo è pronto", ((TextView) dialog.getView().findViewById(R.id.simple_two_dialog_title)).getText().toString());
        TextView footer = activity.findViewById(R.id.prospect_home_screen_normal_state_footer_button);
        assertEquals("Acquista in agenzia", footer.getText().toString());
        controller.pause().stop().destroy();
    }
}
