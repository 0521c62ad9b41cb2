/*
 * Signs a prospect in, then opens SetDriverPercentageActivity with no intent. Confirm starts
 * disabled; a seek bar progress of 70 must be stored as the session's driver percentage of 70, and
 * confirm must start ProspectHomeScreenActivity.
 */
package it.allianz.bonusdrive.ui.settings.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectLoginActivityTest;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class SetDriverPercentageActivityTest {

    @Test
    public void storesTheShareAndOpensTheTrialHome() {
        // The returned intent is not used; the call is made for the session state, which is read
        // back from SessionManager after confirming.
        ProspectLoginActivityTest.signIn("FB111XY", "12/05/1985");
        ActivityController<SetDriverPercentageActivity> controller = Robolectric.buildActivity(SetDriverPercentageActivity.class).setup();
        SetDriverPercentageActivity activity = controller.get();
        assertFalse(activity.findViewById(R.id.set_driver_percentage_confirm).isEnabled());
        ((SeekBar) activity.findViewById(R.id.set_driver_percentage_seekbar)).setProgress(70);
        activity.findViewById(R.id.set_driver_percentage_confirm).performClick();
        // Progress 70 reads back as 70, so the screen stores the bar's value as it is.
        assertEquals(70, SessionManager.getInstance().getSession().getDriverPercentage());
        assertEquals(ProspectHomeScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
