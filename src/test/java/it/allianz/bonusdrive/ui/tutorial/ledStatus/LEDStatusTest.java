package it.allianz.bonusdrive.ui.tutorial.ledStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.settings.CustomerHome;
import it.allianz.bonusdrive.ui.tutorial.VideoTutorialActivity;

@RunWith(RobolectricTestRunner.class)
public class LEDStatusTest {

    /** J24: the grey LED shows its checklist; the installation tutorial's play image opens the video. */
    @Test
    public void greyLedChecklistAndInstallationVideo() {
        CustomerHome c = CustomerHome.openSettings("giulia.bianchi@example.com", "Giulia2024!");
        c.home.findViewById(R.id.settings_led_status).performClick();
        Activity leds = c.next(c.home);
        leds.findViewById(R.id.led_grey_button).performClick();
        Activity grey = c.next(leds);
        assertTrue(CustomerHome.shows(grey, "Accendi il motore"));
        assertEquals("Stato del LED", String.valueOf(((androidx.appcompat.app.AppCompatActivity) grey)
                .getSupportActionBar().getTitle()));

        c.home.findViewById(R.id.settings_installation_tutorial).performClick();
        Activity tutorial = c.next(c.home);
        tutorial.findViewById(R.id.installation_tutorial_actionbar).findViewById(R.id.action_bar_right_image).performClick();
        assertEquals(VideoTutorialActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        c.close();
    }
}
