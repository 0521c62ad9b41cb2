/*
 * Provides prospect-login helpers shared with other tests and checks the login's outcomes. submit
 * resets the prospect state in the session singleton, builds the login screen, types the plate and
 * birth date, and taps login. signIn also waits for the screen the login starts, returns its
 * intent and destroys the login. dialogTitle reads a refusal dialog and dismisses it, so the next
 * attempt starts with none shown. The tests check a successful sign-in with a lowercase plate and
 * three refusals: a wrong birth date, a second plate on the same phone, and a plate that cannot be
 * identified.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.ProspectAccountData;
import it.allianz.bonusdrive.ui.myprofile.ProspectMyProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class ProspectLoginActivityTest {

    /** Types plate and birth date (digits only: the field adds the slashes) into the prospect login of this phone, and submits them. */
    public static ActivityController<ProspectLoginActivity> submit(String plate, String birthDate) {
        TestSupport.startBackend();
        // The session is a process-wide singleton that survives between tests. Resetting the
        // prospect data, device id and driver percentage here keeps one login from inheriting a
        // previous one's prospect.
        SessionManager.getInstance().setProspectAccountData(new ProspectAccountData());
        SessionManager.getInstance().updateProspect(null, null);
        SessionManager.getInstance().setDeviceId("dev-this-phone");
        SessionManager.getInstance().setDriverPercentage(0);
        ActivityController<ProspectLoginActivity> controller = Robolectric.buildActivity(ProspectLoginActivity.class).setup();
        ProspectLoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.prospect_login_license_plate)).setText(plate);
        EditText date = activity.findViewById(R.id.prospect_login_date_of_birth);
        // The date is split at its slashes and each part is appended, so the field's own
        // formatting inserts the separators. The assertion checks that the formatted text equals
        // the original string.
        for (String part : birthDate.split("/")) {
            date.append(part);
        }
        assertEquals(birthDate, date.getText().toString());
        activity.findViewById(R.id.prospect_login_button).performClick();
        return controller;
    }

    /** Signs in and returns the screen the login opened. */
    public static Intent signIn(String plate, String birthDate) {
        ActivityController<ProspectLoginActivity> controller = submit(plate, birthDate);
        // peek leaves the intent queued, so the next line can still take it.
        TestSupport.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().stop().destroy();
        return next;
    }

    private static String dialogTitle(ProspectLoginActivity activity) {
        // The refusal dialog is added asynchronously, so the test waits until a fragment with that
        // tag exists.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        String title = ((TextView) dialog.getView().findViewById(R.id.simple_two_dialog_title)).getText().toString();
        dialog.dismiss();
        // Waiting for the tag to disappear matters. The next dialogTitle call waits for the same
        // tag and would otherwise read the old dialog.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        return title;
    }

    @Test
    public void signsInWithPlateAndBirthDate() {
        // The plate is given in lowercase, and sign-in must still succeed.
        assertEquals(ProspectMyProfileActivity.class.getName(), signIn("fb111xy", "12/05/1985").getComponent().getClassName());
    }

    @Test
    public void routesEachRefusal() {
        ActivityController<ProspectLoginActivity> controller = submit("FB111XY", "01/01/1980");
        ProspectLoginActivity activity = controller.get();
        assertEquals("Data di nascita non corrispondente", dialogTitle(activity));
        // one plate per phone: the first plate tried stays this phone's
        ((EditText) activity.findViewById(R.id.prospect_login_license_plate)).setText("ZZ999ZZ");
        activity.findViewById(R.id.prospect_login_button).performClick();
        assertEquals("Targa diversa", dialogTitle(activity));
        controller.pause().stop().destroy();

        // A fresh submit resets the session, so the same plate now gets the not-identifiable
        // refusal instead of the different-plate one.
        controller = submit("ZZ999ZZ", "01/01/1980");
        assertEquals("Targa non identificabile", dialogTitle(controller.get()));
        controller.pause().stop().destroy();
    }
}
