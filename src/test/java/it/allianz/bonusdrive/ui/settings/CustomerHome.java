/*
 * Logs a customer in and follows the screens the app starts, keeping every controller it builds.
 * openSettings goes from login to profile to home, and each step uses next, which waits for the
 * started intent, pauses and stops the screen it came from, and builds the new one. Those moved to
 * the background are remembered, so that close, walking the controllers in reverse, skips pause
 * and stop for them and skips destroy for any already destroyed. The home field exposes the home
 * activity to the tests.
 */
package it.allianz.bonusdrive.ui.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;

/**
 * A customer logged in through the app's login and profile screens, on the home screen's settings
 * (drawer → settings); follows the screens the app starts and closes them all at the end.
 */
public final class CustomerHome {

    /**
     * Every controller built by start, in the order built; close walks it from the end.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * Screens already paused and stopped by next; since Set.add returns false for one already
     * present, a screen such as home, left by next again and again, is paused only once.
     */
    private final java.util.Set<Activity> background = new java.util.HashSet<>();
    public Activity home;

    public static CustomerHome openSettings(String email, String password) {
        TestSupport.startBackend();
        CustomerHome c = new CustomerHome();
        // The login goes through start, not a direct build, so it is recorded in opened and closed
        // with the rest.
        Activity login = c.start(new Intent(Intent.ACTION_MAIN).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), AuthenticationActivity.class));
        ((EditText) login.findViewById(R.id.login_email_edit_text)).setText(email);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Activity profile = c.next(login);
        // The profile's home button has to be shown before it is clicked.
        TestSupport.waitFor(() -> isShown(profile, R.id.contract_detail_home_button));
        profile.findViewById(R.id.contract_detail_home_button).performClick();
        c.home = c.next(profile);
        c.home.findViewById(R.id.drawer_menu_button_settings).performClick();
        TestSupport.waitFor(() -> isShown(c.home, R.id.settings_push_notifications_switch));
        return c;
    }

    static boolean isShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // View.isShown also requires every ancestor to be visible, so a view inside a hidden
        // layout counts as not shown.
        return view != null && view.isShown();
    }

    /** Whether a shown text view of activity reads text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search of the view tree: a match is a shown TextView, or a subclass such as
     * Button, whose text equals text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the screen that from started last (waiting for it); from goes to the background. */
    public Activity next(Activity from) {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        for (ActivityController<? extends Activity> controller : opened) {
            // Only from's controller is touched, and only the first time from moves to the
            // background.
            if (controller.get() == from && background.add(from)) {
                controller.pause().stop();
                // A screen that has called finish is destroyed right away; close then skips it
                // because isDestroyed is true.
                if (from.isFinishing()) {
                    controller.destroy();
                }
            }
        }
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            opened.add(controller);
            TestSupport.waitFor(() -> true);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public void close() {
        // Newest first: for example the about screen, then home, then profile, then login.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = opened.get(i);
            // Screens still in front are paused and stopped here; those in background already have
            // been.
            if (!background.contains(controller.get())) {
                controller.pause().stop();
            }
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }
}
