/*
 * Opens the prospect home through ProspectHomeScreenActivityTest.openHome and goes through four
 * locked drawer entries. For each entry it checks the locked-feature description and that the
 * feature's button starts the agency finder. buttons and texts are parallel arrays: texts[i] is
 * the description expected after clicking buttons[i].
 */
package it.allianz.bonusdrive.ui.lockedfeature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivity;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivityTest;
import it.allianz.bonusdrive.utilities.FindAAgencyActivity;

@RunWith(RobolectricTestRunner.class)
public class LockedFeatureFragmentTest {

    @Test
    public void eachLockedFeatureLeadsToAnAgency() {
        ActivityController<ProspectHomeScreenActivity> controller = ProspectHomeScreenActivityTest.openHome();
        ProspectHomeScreenActivity activity = controller.get();
        int[] buttons = {R.id.drawer_menu_button_driving_parameters, R.id.drawer_menu_button_journey_history,
                R.id.drawer_menu_button_find_my_car, R.id.drawer_menu_button_satellite_assistant};
        String[] texts = {activity.getString(R.string.locked_feature_driving_parameters_description),
                activity.getString(R.string.locked_feature_my_journey_description),
                activity.getString(R.string.locked_feature_find_my_car_description),
                activity.getString(R.string.locked_feature_satellite_assistance_description)};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Idles the main looper so the work posted by the drawer click runs before the
            // description is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(texts[i], ((TextView) activity.findViewById(R.id.locked_feature_description)).getText().toString());
            activity.findViewById(R.id.locked_feature_button).performClick();
            // getNextStartedActivity removes the intent it returns, so each round checks only the
            // intent its own button started.
            assertEquals(FindAAgencyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        controller.pause().stop().destroy();
    }
}
