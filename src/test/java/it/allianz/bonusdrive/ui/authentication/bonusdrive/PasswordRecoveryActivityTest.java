/*
 * Opens the recovery screen from the login's forgot-password link and submits an unknown policy
 * number to reach the failure dialog. That dialog's button starts a new recovery screen, where a
 * known number must reach the success dialog. Each screen is built from the intent its predecessor
 * started, and the predecessor is destroyed once the next is built or its outcome is read. Back
 * from the success outcome must return to the form without finishing the activity.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;

/** J08: recovering the credentials from the login screen's "forgot password". */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryActivityTest {

    @Test
    public void unknownThenKnownPolicyNumber() {
        TestSupport.startBackend();
        ActivityController<AuthenticationActivity> login = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        login.get().findViewById(R.id.login_recovery_password_textview).performClick();
        ActivityController<PasswordRecoveryActivity> c = Robolectric.buildActivity(PasswordRecoveryActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup();
        login.pause().stop().destroy();
        PasswordRecoveryActivity a = c.get();
        // With no policy number entered, the recovery button starts disabled.
        assertFalse(a.findViewById(R.id.recovery_password_button).isEnabled());

        ((TextView) a.findViewById(R.id.recovery_police_number_edit_text)).setText("AZ9999999");
        a.findViewById(R.id.recovery_password_button).performClick();
        // The outcome's button is found through the activity's own views, so waitFor runs until it
        // appears there after the answer arrives.
        TestSupport.waitFor(() -> a.findViewById(R.id.dialog_failure_recovery_password_button) != null);
        // This button starts a new recovery screen, which is built from that intent after the
        // current one is destroyed.
        a.findViewById(R.id.dialog_failure_recovery_password_button).performClick();
        c.pause().stop().destroy();

        c = Robolectric.buildActivity(PasswordRecoveryActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        PasswordRecoveryActivity retry = c.get();
        ((TextView) retry.findViewById(R.id.recovery_police_number_edit_text)).setText("AZ1000003");
        retry.findViewById(R.id.recovery_password_button).performClick();
        TestSupport.waitFor(() -> retry.findViewById(R.id.dialog_successfully_recovery_password_button) != null);
        // The known number gives the success outcome, whose button text comes from resources.
        assertEquals(retry.getString(R.string.recovery_success_button),
                ((TextView) retry.findViewById(R.id.dialog_successfully_recovery_password_button)).getText().toString());
        // back leaves the outcome for the recovery form, not the whole recovery
        retry.onBackPressed();
        // waitFor idles the looper until the form's field is back in the view tree.
        TestSupport.waitFor(() -> retry.findViewById(R.id.recovery_police_number_edit_text) != null);
        assertFalse(retry.isFinishing());
        c.pause().stop().destroy();
    }
}
