/*
 * Exercises the driving parameters tab reached from the home screen. The first test opens the
 * closed period's parameters, checks each bar's value and opens the frozen style and
 * when-and-where details. It then switches to last year's view and checks the running values and
 * their details. The second test opens both running detail screens after clearing the cached quote
 * and destroys them at once, then fetches the quote and waits until it loads. The helpers check
 * the class of each started screen and idle the main looper for three seconds, so values posted
 * with a delay are in place before they are read.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import static it.allianz.bonusdrive.TestSupport.waitFor;
import static it.allianz.bonusdrive.ui.homescreen.HomeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.android.volley.VolleyError;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.ui.drivingparameters.drivingstyle.DrivingStyleActivity;
import it.allianz.bonusdrive.ui.drivingparameters.drivingstyle.FrozenDrivingStyleActivity;
import it.allianz.bonusdrive.ui.drivingparameters.whenandwhere.FrozenWhenAndWhereActivity;
import it.allianz.bonusdrive.ui.drivingparameters.whenandwhere.WhenAndWhereActivity;
import it.allianz.bonusdrive.ui.drivingparameters.whenandwhere.WhenAndWhereInfoLayout;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;
import it.allianz.bonusdrive.ui.homescreen.HomeSteps;

@RunWith(RobolectricTestRunner.class)
public class DrivingParametersTabFragmentTest {

    /** This year's button opens the closed period's parameters; last year's the running ones; each with its details. */
    @Test
    public void frozenAndRunningParameters() {
        ActivityController<HomeActivity> home = HomeSteps.openHome(0);
        HomeActivity a = home.get();
        // The monitoring period text is filled only when the home's data has loaded. Waiting on it
        // keeps the first tap from acting on an empty screen.
        waitFor(() -> text(a, R.id.monitoring_period_text).length() > 0);
        a.findViewById(R.id.home_fragment_driving_style_button).performClick();
        ActivityController<? extends Activity> frozenScreen = open(a, FrozenDrivingParametersActivity.class);
        Activity frozen = frozenScreen.get();
        // All three bars of the closed period read 3.
        assertEquals(3f, percentage(frozen, R.id.driving_parameters_driving_style_frozen), 0f);
        assertEquals(3f, percentage(frozen, R.id.driving_parameters_when_and_where_frozen), 0f);
        assertEquals(3f, percentage(frozen, R.id.driving_parameters_distance_frozen), 0f);
        frozen.findViewById(R.id.driving_parameters_driving_style_frozen).findViewById(R.id.driving_parameters_button).performClick();
        ActivityController<? extends Activity> style = open(frozen, FrozenDrivingStyleActivity.class);
        // the braking tip follows the closed period's harsh events (1.0), not its speeding (1.5)
        assertEquals(frozen.getString(R.string.driving_style_tip_harsh_breaking_first_text_below_one),
                text(style.get().findViewById(R.id.driving_style_detail_harsh_events), R.id.driving_style_first_result_message));
        style.pause().stop().destroy();
        frozen.findViewById(R.id.driving_parameters_when_and_where_frozen).findViewById(R.id.driving_parameters_button).performClick();
        ActivityController<? extends Activity> detail = open(frozen, FrozenWhenAndWhereActivity.class);
        // For this layout, getPercentage gives the urban-road figure, which is compared with a
        // distance value. The 0.1 tolerance absorbs float rounding.
        assertEquals(3120f, urban(detail), 0.1f);
        frozenScreen.pause().stop().destroy();

        // Switching to last year's view makes the same style button open the running parameters
        // inside the home, not a separate screen.
        a.findViewById(R.id.home_fragment_last_year_button).performClick();
        a.findViewById(R.id.home_fragment_driving_style_button).performClick();
        // The set-target button exists only on the running tab and becomes enabled once its data
        // has loaded. The value reads below rely on that wait.
        waitFor(() -> a.findViewById(R.id.driving_parameters_button_set_target) != null
                && a.findViewById(R.id.driving_parameters_button_set_target).isEnabled());
        assertEquals(4f, percentage(a, R.id.driving_parameters_driving_style), 0f);
        assertEquals(5f, percentage(a, R.id.driving_parameters_distance), 0f);
        a.findViewById(R.id.driving_parameters_driving_style).findViewById(R.id.driving_parameters_button).performClick();
        // The running style screen is only checked to open with the right class, then closed.
        open(a, DrivingStyleActivity.class).pause().stop().destroy();
        a.findViewById(R.id.driving_parameters_when_and_where).findViewById(R.id.driving_parameters_button).performClick();
        assertEquals(915.2f, urban(open(a, WhenAndWhereActivity.class)), 0.1f);
        home.pause().stop().destroy();
    }

    /** A details screen left before its figures arrive is not drawn on when they do. */
    @Test
    public void detailsLeftBeforeTheirFigures() {
        ActivityController<HomeActivity> home = HomeSteps.openRunningParameters();
        HomeActivity a = home.get();
        // as choosing a contract does: the figures are asked for again
        MainController.getInstance().clearCachedQuote();
        a.findViewById(R.id.driving_parameters_when_and_where).findViewById(R.id.driving_parameters_button).performClick();
        // Building the screen makes it request the figures, since the cache was cleared. It is
        // destroyed before those figures can arrive.
        Robolectric.buildActivity(WhenAndWhereActivity.class, shadowOf(a).getNextStartedActivity()).setup().pause().stop().destroy();
        MainController.getInstance().clearCachedQuote();
        a.findViewById(R.id.driving_parameters_driving_style).findViewById(R.id.driving_parameters_button).performClick();
        Robolectric.buildActivity(DrivingStyleActivity.class, shadowOf(a).getNextStartedActivity()).setup().pause().stop().destroy();
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read, since captured locals must be effectively final.
        boolean[] loaded = new boolean[1];
        MainController.getInstance().fetchQuote(new DiscountCallback() {
            @Override
            public void onLoaded(DiscountProvider provider) {
                loaded[0] = true;
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
        // The test passes if the quote still loads and nothing fails when the figures arrive with
        // both detail screens gone.
        waitFor(() -> loaded[0]);
        home.pause().stop().destroy();
    }

    private static float percentage(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ((DrivingParametersInfoLayout) activity.findViewById(id)).getPercentage();
    }

    private static float urban(ActivityController<? extends Activity> screen) {
        float km = ((WhenAndWhereInfoLayout) screen.get().findViewById(R.id.when_and_where_where_urban_roads)).getPercentage();
        // The helper destroys the screen after reading it, so callers must not use that controller
        // afterwards.
        screen.pause().stop().destroy();
        return km;
    }

    /** Starts the screen the activity asked for and waits until its data is drawn. */
    private static ActivityController<? extends Activity> open(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early with a clear class mismatch instead of building an unexpected screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return c;
    }
}
