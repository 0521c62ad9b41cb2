/*
 * Walks through the distance-target screen opened from the running parameters. The home is paused
 * while the target screen is built from the intent it started. The home is resumed at the end to
 * check that its button label changed from insert to change. On the target screen the test waits
 * for the empty preview, moves the seek bar and reads the discount and target distance. It then
 * checks the bar's cap, opens the tutorial overlay, resets, sets the bar again and confirms,
 * expecting the screen to finish.
 */
package it.allianz.bonusdrive.ui.drivingparameters.targetdiscount;

import static it.allianz.bonusdrive.TestSupport.waitFor;
import static it.allianz.bonusdrive.ui.homescreen.HomeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;
import it.allianz.bonusdrive.ui.homescreen.HomeSteps;
import it.allianz.bonusdrive.utilities.NumberUtils;

@RunWith(RobolectricTestRunner.class)
public class DistanceTargetActivityTest {

    /** Driving parameters → set target: the seek bar's preview, its cap, the tutorial, reset, and the kept target. */
    @Test
    public void setAndKeepTarget() {
        ActivityController<HomeActivity> home = HomeSteps.openRunningParameters();
        HomeActivity a = home.get();
        assertEquals(a.getString(R.string.driving_parameters_set_target_insert_button), text(a, R.id.driving_parameters_button_set_target));
        a.findViewById(R.id.driving_parameters_button_set_target).performClick();

        // Pausing the home puts it in the background, as when the target screen is in front.
        // Resuming it later shows whether it picks up the new target.
        home.pause();
        ActivityController<DistanceTargetActivity> target = Robolectric.buildActivity(DistanceTargetActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        DistanceTargetActivity t = target.get();
        SeekBar seekBar = t.findViewById(R.id.discount_target_seek_bar);
        // Until the bar is moved, the discount preview shows " -" and confirm stays disabled.
        waitFor(() -> text(t, R.id.discout_target_discount_text).equals(t.getString(R.string.discount_target_discount_text, " -")));
        assertFalse(t.findViewById(R.id.discount_target_button_confirm).isEnabled());
        seekBar.setProgress(30);
        // speed and braking 4 + when and where 4 + the 3 points of the target
        assertEquals(t.getString(R.string.discount_target_discount_text, "11"), text(t, R.id.discout_target_discount_text));
        // The expected distance is computed the same way the screen shows it: 12200 * 0.7 - 1830.5
        // = 8540 - 1830.5 = 6709.5, then rounded by NumberUtils.formatRounded before formatting.
        assertEquals(t.getString(R.string.kilometer, NumberUtils.formatRounded(12200 * 0.7 - 1830.5)),
                text(t.findViewById(R.id.driving_parameters_driven_distance_target), R.id.driving_parameters_target_driven_distance_value));
        seekBar.setProgress(100);
        // Asking for 100 leaves the bar at 80, its cap.
        assertEquals(80, seekBar.getProgress());

        t.findViewById(R.id.discount_target_button_to_tutorial).performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.overlay_tutorial).getVisibility());
        t.findViewById(R.id.discount_target_button_reset).performClick();
        // Reset puts the bar back at 50.
        assertEquals(50, seekBar.getProgress());
        // the reset clears the target: nothing to confirm until the bar is set again
        assertEquals(t.getString(R.string.discount_target_discount_text, " -"), text(t, R.id.discout_target_discount_text));
        assertFalse(t.findViewById(R.id.discount_target_button_confirm).isEnabled());
        seekBar.setProgress(30);
        t.findViewById(R.id.discount_target_button_confirm).performClick();
        assertEquals(true, t.isFinishing());
        target.pause().stop().destroy();

        home.resume();
        // The label changes only after the resumed home has loaded the saved target, so the test
        // polls for it.
        waitFor(() -> text(a, R.id.driving_parameters_button_set_target).equals(a.getString(R.string.driving_parameters_set_target_change_button)));
        home.pause().stop().destroy();
    }
}
