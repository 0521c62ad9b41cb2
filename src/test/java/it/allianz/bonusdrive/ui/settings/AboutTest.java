/*
 * Goes from the settings to the about screen through CustomerHome, which builds each started
 * screen so its views can be checked. The licences screen is built the same way, while the info
 * and support rows are checked only by the intents they put on the queue. The terms link is then
 * clicked on the home screen itself.
 */
package it.allianz.bonusdrive.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * J23: settings → about shows the version, opens the licences, replays the introduction and
     * calls support; the settings' terms link opens the customers' conditions.
     */
    @Test
    public void aboutLicencesIntroductionAndTerms() {
        CustomerHome c = CustomerHome.openSettings("giulia.bianchi@example.com", "Giulia2024!");
        c.home.findViewById(R.id.settings_about).performClick();
        // next waits for the intent that the settings row started, moves the home screen to the
        // background and builds the about activity from it.
        Activity about = c.next(c.home);
        assertTrue(((android.widget.TextView) about.findViewById(R.id.settings_about_version_text))
                .getText().toString().startsWith("Versione "));
        about.findViewById(R.id.about_license_layout).performClick();
        Activity licence = c.next(about);
        assertTrue(CustomerHome.shows(licence, "Licenze"));
        // The tutorial and the dial intent are only taken off the about screen's queue, not built.
        about.findViewById(R.id.about_info_layout).performClick();
        assertEquals(IntroductionTutorialActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.about_support_layout).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(about).getNextStartedActivity().getAction());

        // The link is clicked on the home screen even though next has already paused and stopped
        // it.
        c.home.findViewById(R.id.settings_terms_and_conditions).performClick();
        Intent terms = shadowOf(c.home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(c.home.getString(R.string.settings_conditions_customer_link), terms.getDataString());
        c.close();
    }
}
