/*
 * Drives the prospect home screen opened by ProspectHomeScreenActivityTest.openHome. The drawer's
 * settings button must show the logout row, and the configuration row must start
 * ConfigurationActivity, which is then built on its own and taken through its lifecycle.
 */
package it.allianz.bonusdrive.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivity;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivityTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void prospectSettingsOpenTheConfiguration() {
        ActivityController<ProspectHomeScreenActivity> controller = ProspectHomeScreenActivityTest.openHome();
        ProspectHomeScreenActivity activity = controller.get();
        activity.findViewById(R.id.drawer_menu_button_settings).performClick();
        // Runs the main looper's queued work so that whatever the click scheduled has happened
        // before the logout view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prospect_settings_logout).getVisibility());
        activity.findViewById(R.id.prospect_settings_configuration).performClick();
        // Robolectric only records the started intent and does not launch it, which is why the
        // activity is built separately below.
        assertEquals(ConfigurationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        // Built without the recorded intent, so this only shows that the screen survives setup and
        // teardown with no extras.
        ActivityController<ConfigurationActivity> configuration = Robolectric.buildActivity(ConfigurationActivity.class).setup();
        configuration.pause().stop().destroy();
    }
}
