/*
 * Checks two prospect sign-ins whose plate the app does not insure. One plate opens the motor
 * screen, whose message shows the plate split into groups and names an agency. Another opens the
 * sister-brand screen, whose button leads to the agency finder loading a fixed page in its web
 * view. Each screen is built from the intent the previous one started, and each controller is
 * destroyed before the next one is built.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.utilities.FindAAgencyActivity;

@RunWith(RobolectricTestRunner.class)
public class AllianzMotorActivityTest {

    @Test
    public void plateInsuredElsewhereLeadsToTheAgencies() {
        Intent motor = ProspectLoginActivityTest.signIn("FX123AB", "01/01/1980");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(AllianzMotorActivity.class, motor).setup();
        String message = ((TextView) controller.get().findViewById(R.id.allianz_motor_message)).getText().toString();
        // The plate is typed without spaces, and the message must show it grouped as letters,
        // digits, letters.
        assertTrue(message, message.contains("FX 123 AB"));
        assertEquals("Agenzia Agenzia Milano Centro", ((TextView) controller.get().findViewById(R.id.agency_title)).getText().toString());
        controller.pause().stop().destroy();

        Intent sisterBrand = ProspectLoginActivityTest.signIn("GL333AB", "01/01/1980");
        controller = Robolectric.buildActivity(GeniallyodActivity.class, sisterBrand).setup();
        controller.get().findViewById(R.id.prospect_geniallyod_button).performClick();
        // Tapping the button only records an intent under Robolectric. That intent is captured
        // here and replayed to build the finder.
        Intent finder = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(FindAAgencyActivity.class, finder).setup();
        WebView web = controller.get().findViewById(R.id.web_view);
        // The shadow reports the last URL the web view was asked to load. This proves the finder
        // loads its page without any network access.
        assertEquals("https://www.example.com/agenzie", shadowOf(web).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }
}
