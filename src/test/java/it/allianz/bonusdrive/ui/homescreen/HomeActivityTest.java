/*
 * Checks that logout from the customer home goes to the login screen and leaves a reduced session.
 * Home is reached through CustomerHome, and the logout entry is clicked in home's drawer. The test
 * checks that home finishes, that the next activity is the login screen, and which session parts
 * are cleared or kept. It then presses back on login and expects the introduction tutorial. The
 * finally block closes the helper even when an assertion fails.
 */
package it.allianz.bonusdrive.ui.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.settings.CustomerHome;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;

/** J09: the customer logs out through the home screen's drawer (customer settings offer no logout). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void customerLogsOutToTheLoginAndItsBackToTheIntroduction() {
        CustomerHome c = CustomerHome.openSettings("giulia.bianchi@example.com", "Giulia2024!");
        try {
            c.home.findViewById(R.id.drawer_menu_button_logout).performClick();
            // c.next(c.home) yields the activity that home started after the logout click, which
            // the assertions below expect to be the login screen.
            Activity login = c.next(c.home);
            assertTrue(c.home.isFinishing());
            assertEquals(AuthenticationActivity.class, login.getClass());
            // cleared: the chosen contract and the customer login type; the credentials stay for remember-me
            assertFalse(MainController.isInitialized());
            assertFalse(PersistenceManager.isLoginTypeCustomer());
            // The username still equals the one used to sign in, so logout leaves the account data
            // in the session.
            assertEquals("giulia.bianchi@example.com", SessionManager.getInstance().getSession().getAccountData().getUsername());

            // Back on login starts the introduction tutorial instead of returning to home, which
            // is already finishing.
            login.onBackPressed();
            assertEquals(IntroductionTutorialActivity.class.getName(),
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        } finally {
            c.close();
        }
    }
}
