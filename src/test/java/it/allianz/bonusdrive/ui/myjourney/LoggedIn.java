/*
 * Test helper that reaches the customer home through the real login screen, then the profile's
 * contract detail, then a drawer entry. start builds an activity and records its controller in a
 * static list. next waits for the intent an activity started and takes it. home chains these
 * calls. close must run after each test, as the tests do in @After, to destroy every recorded
 * activity and empty the list.
 */
package it.allianz.bonusdrive.ui.myjourney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;

/** The customer's way in for the journeys' and find-my-car tests: login, contract, home. */
public final class LoggedIn {

    /**
     * Static, so controllers from every start call stay here until close empties the list.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private LoggedIn() {
    }

    /** Logs in through the login screen, goes on from the contract page, and opens the drawer entry. */
    public static HomeActivity home(String email, String password, int drawerEntry) {
        TestSupport.startBackend();
        // Login is built through start, so it is recorded and destroyed by close like the later
        // screens.
        Activity login = start(AuthenticationActivity.class, null);
        ((TextView) login.findViewById(R.id.login_email_edit_text)).setText(email);
        ((TextView) login.findViewById(R.id.login_password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // The profile is built from the intent the login click started, which next waits for.
        Activity profile = start(MyProfileActivity.class, next(login));
        TestSupport.waitFor(() -> shown(profile, R.id.contract_detail_home_button));
        profile.findViewById(R.id.contract_detail_home_button).performClick();
        HomeActivity home = start(HomeActivity.class, next(profile));
        // Clicks the drawer entry and idles the main looper, so the entry's screen is in place
        // when home is returned.
        home.findViewById(drawerEntry).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Builds, creates, starts and resumes the activity through setup and records the controller; a
     * null intent uses Robolectric's default intent for the type.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    public static Intent next(Activity from) {
        // Peeking waits without consuming; getNextStartedActivity then removes the intent, so a
        // second call on the same activity waits for a newer one.
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown is false unless the view and all its ancestors are visible and it is attached to
        // a window.
        return view != null && view.isShown();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Pauses and destroys what the test started, so the bus keeps no screen of it. */
    public static void close() {
        // Controllers are destroyed in the order they were started.
        for (ActivityController<?> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
    }
}
