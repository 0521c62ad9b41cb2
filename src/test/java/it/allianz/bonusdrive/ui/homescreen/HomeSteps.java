/*
 * Test steps that reach the customer home screen. They log in through the backend manager, pick a
 * contract in the profile screen's list and build home from the intent the contract detail starts.
 * openHome is the base path, and openRunningParameters builds on it to reach the driving
 * parameters screen. The three text overloads read a TextView's text from an activity, a view or a
 * dialog. Each step waits through TestSupport.waitFor for the result of the one before it.
 */
package it.allianz.bonusdrive.ui.homescreen;

import static it.allianz.bonusdrive.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks2.CancelListener;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;

/** The way in to the home jobs: the app's login, then my profile → a contract → home. */
public final class HomeSteps {

    private HomeSteps() {
    }

    /** Logs the customer with a contract per gauge state in and opens home for the contract at that position. */
    public static ActivityController<HomeActivity> openHome(int contract) {
        TestSupport.startBackend();
        // A one-element array, so the anonymous listener can set a flag that the waitFor lambda
        // reads, since both may only capture effectively final locals.
        boolean[] done = new boolean[1];
        // Login errors are ignored, so a failed login leaves the flag false and the wait below
        // never sees it set.
        BackendManager.getInstance().loginCustomer("paolo.conti@example.com", "Paolo2024!", new CancelListener() {
            @Override
            public void onLoginError(int code) {
            }

            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
        ListView list = profile.get().findViewById(R.id.my_profile_select_contract_list_view);
        // Clicks the row at that position, with the position also used as the row id and no row
        // view passed.
        list.performItemClick(null, contract, contract);
        // The click below needs the contract detail's home button to be visible.
        waitFor(() -> profile.get().findViewById(R.id.contract_detail_home_button).getVisibility() == View.VISIBLE);
        profile.get().findViewById(R.id.contract_detail_home_button).performClick();
        Intent[] home = new Intent[1];
        // The assignment inside the condition keeps the intent when it appears, because
        // Robolectric's getNextStartedActivity removes it from the activity's queue of started
        // intents.
        waitFor(() -> (home[0] = shadowOf(profile.get()).getNextStartedActivity()) != null);
        // The profile is torn down before home is built, so only home stays alive for the caller.
        profile.pause().stop().destroy();
        // Home is built from the exact intent the profile started, so it receives whatever that
        // intent carries.
        return Robolectric.buildActivity(HomeActivity.class, home[0]).setup();
    }

    /** Opens home for the first contract, then the running period's driving parameters once they are drawn. */
    public static ActivityController<HomeActivity> openRunningParameters() {
        ActivityController<HomeActivity> home = openHome(0);
        HomeActivity a = home.get();
        // A non-empty period text shows that home's data has been drawn before the buttons are
        // clicked.
        waitFor(() -> text(a, R.id.monitoring_period_text).length() > 0);
        // Toggles the shown period; in HomeFragmentTest this click switches the button to the
        // last-year label.
        a.findViewById(R.id.home_fragment_last_year_button).performClick();
        a.findViewById(R.id.home_fragment_driving_style_button).performClick();
        // Waits until the set-target button exists and is enabled, so callers get parameters they
        // can act on.
        waitFor(() -> a.findViewById(R.id.driving_parameters_button_set_target) != null
                && a.findViewById(R.id.driving_parameters_button_set_target).isEnabled());
        return home;
    }

    /**
     * Each overload casts the view it finds to TextView, so a missing id gives a
     * NullPointerException and a view that is not a TextView gives a ClassCastException.
     */
    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
