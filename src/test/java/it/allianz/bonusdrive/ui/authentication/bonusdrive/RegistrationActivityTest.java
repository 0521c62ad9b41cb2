/*
 * Drives the contract-holder registration form under Robolectric. Setup starts the test backend,
 * opens the login screen, taps its register button and builds the registration activity from the
 * intent that tap started. submit fills every field, answers no to the four privacy choices, taps
 * register and waits until the request settles, then returns the fragment tagged "dialog", which
 * may be null. The tests read that dialog or the next screen to check an email already in use, a
 * successful registration that opens the profile, and an unknown contract.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.authentication.prospect.ConfirmationEditTextLayout;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;

/** J07: the holder of a contract registers from the login screen's "register". */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    /**
     * Built fresh in openForm before each test and destroyed in close after it, so no form state
     * carries from one test to the next.
     */
    private ActivityController<RegistrationActivity> registration;

    @Before
    public void openForm() {
        TestSupport.startBackend();
        ActivityController<AuthenticationActivity> login = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        login.get().findViewById(R.id.login_registration_button).performClick();
        // The registration screen is built from the intent the login recorded, so it gets whatever
        // extras the login passed. The login is then destroyed because only the registration is
        // used from here on.
        registration = Robolectric.buildActivity(RegistrationActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        login.pause().stop().destroy();
    }

    @After
    public void close() {
        registration.pause().stop().destroy();
    }

    private Fragment submit(String contract, String email) {
        RegistrationActivity a = registration.get();
        ((TextView) a.findViewById(R.id.register_policy_edit_text)).setText(contract);
        ((TextView) a.findViewById(R.id.register_fiscal_code_edit_text)).setText("FRRNNA85M41F205X");
        // Each confirmation layout holds a main field and a confirmation field, and both must
        // match. The loop sets both to one value: the given email for the email layout and a fixed
        // password for the other.
        for (int id : new int[]{R.id.customer_registration_email_confirmation_layout, R.id.customer_registration_password_confirmation_layout}) {
            ConfirmationEditTextLayout field = a.findViewById(id);
            String value = id == R.id.customer_registration_email_confirmation_layout ? email : "Anna2024!";
            field.getMainField().setText(value);
            field.getConfirmationField().setText(value);
        }
        // Each privacy row has its own choice_no button, so the id is looked up inside the row
        // rather than on the activity.
        for (int id : new int[]{R.id.privacy_allianz, R.id.privacy_marketing, R.id.privacy_partners, R.id.privacy_profiling}) {
            a.findViewById(id).findViewById(R.id.choice_no).performClick();
        }
        View button = a.findViewById(R.id.registration_button);
        button.performClick();
        // The && binds tighter than the ||, so this waits for one of two things. Either the button
        // is enabled again, meaning the request came back to the form, or the container holds a
        // fragment other than the form, meaning the flow moved on.
        TestSupport.waitFor(() -> button.isEnabled() || a.getSupportFragmentManager().findFragmentById(R.id.registration_activity) != null
                && !(a.getSupportFragmentManager().findFragmentById(R.id.registration_activity) instanceof CustomerRegistrationFragment));
        // The dialog is looked up by tag after the wait. Callers that expect a follow-up screen
        // instead ignore this value.
        return a.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void takenEmailThenRegisteredAndLoggedIn() {
        RegistrationActivity a = registration.get();
        // The first attempt uses an email the backend reports as taken, so the in-use dialog is
        // shown.
        Fragment dialog = submit("AZ1000004", "mario.rossi@example.com");
        assertEquals(a.getString(R.string.email_in_use_registration_dialog_message),
                ((TextView) dialog.getView().findViewById(R.id.simple_two_dialog_first_message)).getText().toString());

        // The same form is resubmitted with a free email, and that attempt succeeds.
        submit("AZ1000004", "anna.ferrari@example.com");
        a.findViewById(R.id.dialog_successfully_registration_button).performClick();
        // The profile is started asynchronously after the success button. peek leaves the intent
        // queued, so getNextStartedActivity can still take it for the assertion.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MyProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownContractShowsItsMessage() {
        RegistrationActivity a = registration.get();
        submit("AZ9999999", "nuovo.cliente@example.com");
        assertEquals(a.getString(R.string.dialog_registration_contract_not_found_message),
                ((TextView) a.findViewById(R.id.dialog_failure_message_textview)).getText().toString());
    }
}
