/*
 * Checks the offline screen on its own and as the place where a failed login ends up. Built
 * directly, it fills its emergency container with exactly two rows, the second showing the
 * complaints and login-problem number, and its retry button finishes it. The second test starts no
 * backend, so the login request gets no answer and the login screen must start the offline
 * activity.
 */
package it.allianz.bonusdrive.ui.offlinescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginOfflineActivityTest {

    @Test
    public void offlineScreenListsTheEmergencyNumbersAndRetryCloses() {
        ActivityController<LoginOfflineActivity> controller = Robolectric.buildActivity(LoginOfflineActivity.class).setup();
        LoginOfflineActivity offline = controller.get();
        ViewGroup list = offline.findViewById(R.id.emergency_container);
        // The row count is awaited until it is exactly two, not read once.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        TextView second = list.getChildAt(1).findViewById(R.id.emergency_view_number_view);
        assertEquals(offline.getString(R.string.customer_service_for_complaints_and_login_problem), second.getText().toString());

        offline.findViewById(R.id.no_connectivity_retry_button).performClick();
        // Retry is checked only by the activity being marked as finishing.
        assertTrue(offline.isFinishing());
        controller.pause().stop().destroy();
    }

    /** J06: with no connection (this class starts no backend, so nothing answers) the login leads here. */
    @Test
    public void loginWithoutConnectionLeadsHere() {
        ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        AuthenticationActivity login = controller.get();
        ((TextView) login.findViewById(R.id.login_email_edit_text)).setText("giulia.bianchi@example.com");
        ((TextView) login.findViewById(R.id.login_password_edit_text)).setText("Giulia2024!");
        login.findViewById(R.id.login_button).performClick();
        // Waits until the login has started some screen, then takes that intent and checks that it
        // names the offline activity.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(LoginOfflineActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
