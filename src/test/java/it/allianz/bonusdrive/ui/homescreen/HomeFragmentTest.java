/*
 * Drives the customer home for several contracts and checks the period toggle, driving-style tips,
 * indicator level and gauge captions. Each contract is chosen by its position in the profile's
 * contract list through HomeSteps.openHome. The first test uses contract 0 with the first-visit
 * flag cleared, so the journeys prompt appears. The second test walks contracts 1 to 4, one gauge
 * state each. Each home is paused, stopped and destroyed before the next one is opened. The
 * private helper loaded waits until the gauge holds a configuration with a home state, so the
 * checks after it run only once that state is set.
 */
package it.allianz.bonusdrive.ui.homescreen;

import static it.allianz.bonusdrive.TestSupport.waitFor;
import static it.allianz.bonusdrive.ui.homescreen.HomeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import it.allianz.bonusdrive.ui.homescreen.gauge.GaugeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingParametersTabFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Two periods: the journeys prompt on the first visit, this year's data, then last year's, then its parameters. */
    @Test
    public void twoPeriodsTogglesBetweenYears() {
        PersistenceManager.clearHomeFirstVisit(); // a fresh install; the storage outlives a test in this JVM
        ActivityController<HomeActivity> home = HomeSteps.openHome(0);
        HomeActivity a = home.get();
        // Waits for both the period text and the dialog-tagged prompt, so the read below sees
        // neither an empty period nor a null fragment before the cast.
        waitFor(() -> text(a, R.id.monitoring_period_text).length() > 0
                && a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment prompt = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(a.getString(R.string.journeys_available_message), text(prompt.getDialog(), R.id.x_box_dialog_message));
        prompt.getDialog().findViewById(R.id.x_box_dialog_close_button).performClick();

        // Kept so the toggle's effect can be checked by inequality rather than against a fixed
        // date string.
        String thisYear = text(a, R.id.monitoring_period_text);
        // The button's label switches from the this-year string to the last-year string when it is
        // clicked below.
        assertEquals(a.getString(R.string.homescreen_show_this_year_data), text(a, R.id.home_fragment_last_year_button));
        assertEquals(a.getString(R.string.driving_style_tips_red_yellow), text(a, R.id.prospect_driving_style_tip));
        // For contract 0's current data the speed-limit indicator sits at level 3, alongside the
        // red-yellow tip.
        assertEquals(3, ((DrivingStyleIndicator) a.findViewById(R.id.driving_style_layout_speed_limit)).getIndicatorLevel());

        a.findViewById(R.id.home_fragment_last_year_button).performClick();
        assertEquals(a.getString(R.string.homescreen_show_last_year_data), text(a, R.id.home_fragment_last_year_button));
        assertNotEquals(thisYear, text(a, R.id.monitoring_period_text));
        assertEquals(a.getString(R.string.driving_style_tips_red_red), text(a, R.id.prospect_driving_style_tip));
        a.findViewById(R.id.home_fragment_driving_style_button).performClick();
        // The driving-style click replaces the fragment tagged main_fragment; the wait lets that
        // transaction run before the type is checked.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("main_fragment") instanceof DrivingParametersTabFragment);
        home.pause().stop().destroy();
    }

    /** Accident (with its popup calling the agency), exceeded deductible, not active yet, frozen. */
    @Test
    public void gaugeStates() {
        // Contracts 1 to 4 are opened in turn, one gauge state each: accident, exceeded
        // deductible, not active yet, frozen.
        ActivityController<HomeActivity> home = loaded(1);
        HomeActivity a = home.get();
        // A second, effectively final reference is needed because a is reassigned below, and the
        // lambda given to waitFor can only capture effectively final locals.
        HomeActivity accident = a;
        // The caption is a format string with an argument, so only its prefix, formatted with an
        // empty argument, is compared.
        assertTrue(text(a, R.id.button_caption).startsWith(a.getString(R.string.home_screen_accident_button_caption, "")));
        assertEquals(a.getString(R.string.driving_style_tips_accieent_accident), text(a, R.id.prospect_driving_style_tip));
        // The right icon of the gauge's value row opens the dialog tagged accidentDialog.
        a.findViewById(R.id.value_right_icon).performClick();
        waitFor(() -> accident.getSupportFragmentManager().findFragmentByTag("accidentDialog") != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("accidentDialog")).getDialog()
                .findViewById(R.id.x_box_dialog_button).performClick();
        // The dial intent is read without waiting, so the dialog button's click has already
        // recorded it as the next started activity.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("334 2345678", dial.getData().getSchemeSpecificPart());

        home.pause().stop().destroy();
        // The controller variable is reassigned as well, so the destroy calls below act on the
        // current contract's home.
        a = (home = loaded(2)).get();
        assertEquals(a.getString(R.string.home_screen_exceded_deductible_button_caption), text(a, R.id.button_caption));
        assertEquals(a.getString(R.string.driving_style_tips_obu_obu), text(a, R.id.prospect_driving_style_tip));

        home.pause().stop().destroy();
        a = (home = loaded(3)).get();
        // Contract 3 is not active yet: the driven-distance progress view is visible, with the
        // below-threshold text under the gauge.
        assertEquals(View.VISIBLE, a.findViewById(R.id.driven_distance_progress_view).getVisibility());
        assertEquals(a.getString(R.string.gauge_not_active_distance_driven_below), text(a, R.id.value_bottom_text));

        home.pause().stop().destroy();
        a = (home = loaded(4)).get();
        // Contract 4 is frozen: the period button is visible and the divider text starts with the
        // frozen caption, formatted with an empty argument.
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_fragment_last_year_button).getVisibility());
        assertTrue(text(a, R.id.divider_bottom_text).startsWith(a.getString(R.string.gauge_frozen_distance_driven, "")));
        home.pause().stop().destroy();
    }

    /**
     * Opens home for the contract at that list position and returns it only once the gauge holds a
     * configuration with a home state, which the checks in gaugeStates read through the gauge's
     * views.
     */
    private static ActivityController<HomeActivity> loaded(int contract) {
        ActivityController<HomeActivity> home = HomeSteps.openHome(contract);
        GaugeLayout gauge = home.get().findViewById(R.id.gauge_layout);
        waitFor(() -> gauge.getConfig() != null && gauge.getConfig().getHomeState() != null);
        return home;
    }
}
