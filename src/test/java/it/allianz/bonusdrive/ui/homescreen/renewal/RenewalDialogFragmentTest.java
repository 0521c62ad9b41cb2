/*
 * Checks the renewal reminder shown on home for contract 5, 50 days before expiry. It reads the
 * reminder's title and discount, checks the dial intent from the call-agent button, and ticks the
 * don't-show-again checkbox before closing. Home is then opened again for the same contract. Once
 * the gauge has its home state, no dialog may be present, so the checkbox choice must outlive the
 * first home.
 */
package it.allianz.bonusdrive.ui.homescreen.renewal;

import static it.allianz.bonusdrive.TestSupport.waitFor;
import static it.allianz.bonusdrive.ui.homescreen.HomeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;
import it.allianz.bonusdrive.ui.homescreen.HomeSteps;
import it.allianz.bonusdrive.ui.homescreen.gauge.GaugeLayout;

@RunWith(RobolectricTestRunner.class)
public class RenewalDialogFragmentTest {

    /** 50 days before expiry: the two-month reminder, call the agent, don't show it again. */
    @Test
    public void twoMonthsBeforeExpiry() {
        ActivityController<HomeActivity> home = HomeSteps.openHome(5);
        HomeActivity a = home.get();
        // The dialog tag is also used by other home dialogs, so the wait also checks the
        // fragment's type and that its Dialog has been created before it is read.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") instanceof RenewalDialogFragment
                && ((RenewalDialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog() != null);
        Dialog dialog = ((RenewalDialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The title is waited for instead of asserted at once, so the check holds even if the
        // two-month title is set after the Dialog exists.
        waitFor(() -> text(dialog, R.id.renewal_dialog_title).equals(a.getString(R.string.renewal_dialog_two_month_before_title)));
        assertEquals("11%", text(dialog, R.id.renewal_dialog_discount_text_view));

        dialog.findViewById(R.id.renewal_dialog_call_agent_button).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // Action and number are joined into one string, so a failing assertion shows both.
        assertEquals(Intent.ACTION_DIAL + " 334 2345678", dial.getAction() + " " + dial.getData().getSchemeSpecificPart());
        dialog.findViewById(R.id.renewal_dialog_checkbox).performClick();
        dialog.findViewById(R.id.renewal_dialog_close_button).performClick();
        home.pause().stop().destroy();

        // openHome logs in again and builds a new profile and home for the same contract.
        ActivityController<HomeActivity> again = HomeSteps.openHome(5);
        GaugeLayout gauge = again.get().findViewById(R.id.gauge_layout);
        waitFor(() -> gauge.getConfig() != null && gauge.getConfig().getHomeState() != null);
        // This check runs after the gauge's home state is set, so the missing dialog means the
        // reminder was skipped, not that it had not yet appeared.
        assertNull(again.get().getSupportFragmentManager().findFragmentByTag("dialog"));
        again.pause().stop().destroy();
    }
}
