/*
 * Opens a customer's settings through CustomerHome and follows three rows in turn from the same
 * home. The LED status list's grey button leads to its checklist, and the installation tutorial's
 * play image leads to VideoTutorialActivity. The box checklist's call button must start a dial
 * intent.
 */
package it.allianz.bonusdrive.ui.tutorial.ledStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.settings.CustomerHome;
import it.allianz.bonusdrive.ui.tutorial.VideoTutorialActivity;

@RunWith(RobolectricTestRunner.class)
public class LEDStatusTest {

    /**
     * J24: the grey LED shows its checklist; the installation tutorial's play image opens the
     * video; the "box not active" checklist lists its steps and calls customer service.
     */
    @Test
    public void greyLedInstallationVideoAndBoxChecklist() {
        CustomerHome c = CustomerHome.openSettings("giulia.bianchi@example.com", "Giulia2024!");
        c.home.findViewById(R.id.settings_led_status).performClick();
        Activity leds = c.next(c.home);
        leds.findViewById(R.id.led_grey_button).performClick();
        Activity grey = c.next(leds);
        assertTrue(CustomerHome.shows(grey, "Accendi il motore"));
        // String.valueOf turns a missing title into "null", so the assertion fails instead of
        // throwing.
        assertEquals("Stato del LED", String.valueOf(((androidx.appcompat.app.AppCompatActivity) grey)
                .getSupportActionBar().getTitle()));

        c.home.findViewById(R.id.settings_installation_tutorial).performClick();
        Activity tutorial = c.next(c.home);
        // Looked up inside the installation action bar, so that bar's right image is the one
        // clicked.
        tutorial.findViewById(R.id.installation_tutorial_actionbar).findViewById(R.id.action_bar_right_image).performClick();
        assertEquals(VideoTutorialActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());

        c.home.findViewById(R.id.settings_allianz_box_check_list).performClick();
        Activity checks = c.next(c.home);
        assertTrue(CustomerHome.shows(checks, "Controlla che il dispositivo sia installato"));
        checks.findViewById(R.id.customer_service_verifica_check_list_call_button).performClick();
        Intent call = shadowOf(checks).getNextStartedActivity();
        // ACTION_DIAL opens the dialler with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The scheme-specific part of the data URI is the number without its scheme prefix.
        assertEquals("+39 000 000 0000", call.getData().getSchemeSpecificPart());
        c.close();
    }
}
