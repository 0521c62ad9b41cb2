/*
 * Follows a prospect from the my-profile screen, with location allowed to the app but off in the
 * phone, to PermissionConfigurationActivity. There the position switch is off, confirm is
 * disabled, and a location-not-available dialog is shown whose accept button opens the system
 * location settings. After location is allowed again and the screen is paused and resumed, the
 * switch is checked and confirm starts SetDriverPercentageActivity. Both controllers stay open
 * across the steps and are torn down at the end.
 */
package it.allianz.bonusdrive.ui.settings.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectLoginActivityTest;
import it.allianz.bonusdrive.ui.myprofile.ProspectMyProfileActivity;
import it.allianz.bonusdrive.ui.myprofile.ProspectMyProfileActivityTest;

/** J04: location off on the prospect's way home → the device settings screen → driver share. */
@RunWith(RobolectricTestRunner.class)
public class PermissionConfigurationActivityTest {

    @Test
    public void locationOffOnTheWayHomeLeadsToTheSettingsScreenThenOn() {
        Intent profileIntent = ProspectLoginActivityTest.signIn("FB111XY", "12/05/1985");
        ActivityController<ProspectMyProfileActivity> profile = Robolectric.buildActivity(ProspectMyProfileActivity.class, profileIntent).setup();
        // location allowed to the app but switched off in the phone
        ProspectMyProfileActivityTest.allowLocation();
        Settings.Secure.putString(profile.get().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
        profile.get().findViewById(R.id.prospect_my_profile_go_to_home_screen_button).performClick();
        // This intent is reused below to build the next screen, so that screen receives whatever
        // extras the profile screen put in it.
        Intent next = shadowOf(profile.get()).getNextStartedActivity();
        assertEquals(PermissionConfigurationActivity.class.getName(), next.getComponent().getClassName());
        // The profile screen is only paused and stopped here; it is destroyed at the very end,
        // after the settings screen.
        profile.pause().stop();

        ActivityController<PermissionConfigurationActivity> settings = Robolectric.buildActivity(PermissionConfigurationActivity.class, next).setup();
        PermissionConfigurationActivity screen = settings.get();
        TestSupport.waitFor(() -> true);
        CompoundButton position = screen.findViewById(R.id.permission_configuration_position_switch_button);
        assertEquals("Posizione", position.getText().toString());
        assertFalse(position.isChecked());
        assertFalse(screen.findViewById(R.id.permission_configuration_confirm_button).isEnabled());
        // The dialog is found by its tag. If it is missing, the next line fails with an exception
        // rather than an assertion.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog_location_not_available");
        assertEquals("Localizzazione disattivata", ((TextView) dialog.getView().findViewById(R.id.dialog_fragment_title)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_fragment_accept_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // the user switches location on in the phone's settings and comes back
        ProspectMyProfileActivityTest.allowLocation();
        // Pause then resume stands in for coming back from the phone's settings and lets the
        // screen read the location state again. The switch checked below is the same view object
        // read earlier, since the activity is not recreated.
        settings.pause().resume();
        TestSupport.waitFor(() -> true);
        assertTrue(position.isChecked());
        screen.findViewById(R.id.permission_configuration_confirm_button).performClick();
        assertEquals(SetDriverPercentageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        settings.pause().stop().destroy();
        profile.destroy();
    }
}
