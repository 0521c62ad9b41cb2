/*
 * Checks the prospect profile screen. It signs in through the prospect login test's helper, builds
 * the profile from the returned intent, checks the formatted plate and the car model, and then
 * checks that the go-home button leads to the driver-share screen. allowLocation is public and
 * static, so other test classes can call it too.
 */
package it.allianz.bonusdrive.ui.myprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectLoginActivityTest;
import it.allianz.bonusdrive.ui.settings.prospect.SetDriverPercentageActivity;

@RunWith(RobolectricTestRunner.class)
public class ProspectMyProfileActivityTest {

    /** Location on and allowed, as the prospect's way home asks. */
    public static void allowLocation() {
        // Grants fine location and sets the allowed providers setting to gps, so both the
        // permission and the provider read as on.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
    }

    @Test
    public void showsTheCarAndGoesOnToTheDriverShare() {
        Intent profile = ProspectLoginActivityTest.signIn("FB111XY", "12/05/1985");
        ActivityController<ProspectMyProfileActivity> controller = Robolectric.buildActivity(ProspectMyProfileActivity.class, profile).setup();
        ProspectMyProfileActivity activity = controller.get();
        // Entered as FB111XY at sign-in, the plate is shown split into groups as FB 111 XY.
        assertEquals("FB 111 XY", ((TextView) activity.findViewById(R.id.prospect_licence_plate)).getText().toString());
        assertEquals("Volkswagen Golf 1.6 TDI", ((TextView) activity.findViewById(R.id.prospect_my_profile_model_value)).getText().toString());
        // Location is allowed before the tap, so the button's path to the driver-share screen is
        // checked with location on.
        allowLocation();
        activity.findViewById(R.id.prospect_my_profile_go_to_home_screen_button).performClick();
        assertEquals(SetDriverPercentageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
