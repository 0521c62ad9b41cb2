/*
 * Logs a candidate in through AuthenticationActivity, expects SmaasTestActivationActivity next,
 * and builds it from that intent. The test jumps the pager to its third page and checks the shown
 * texts. It then ticks the privacy box so the accept button can be used, and after the
 * confirmation's OK button appears it expects MyProfileActivity to start while the screen
 * finishes. SmaasTestSettingsTest also uses login; texts and collect gather the visible text of a
 * window.
 */
package it.allianz.bonusdrive.ui.smaas;

import static it.allianz.bonusdrive.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;

/** J26: a candidate logs in, reads the three pages, ticks the privacy and joins the test. */
@RunWith(RobolectricTestRunner.class)
public class SmaasTestActivationTest {

    @Test
    public void candidateJoinsTheTest() {
        Intent next = login("sara.conti@example.com", "Sara2024!");
        assertEquals(SmaasTestActivationActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<SmaasTestActivationActivity> smaas = Robolectric.buildActivity(SmaasTestActivationActivity.class, next).setup();
        SmaasTestActivationActivity activity = smaas.get();
        ViewPager pager = activity.findViewById(R.id.smass_request_viewpager);
        // Index 2 is the third page; it is set without smooth scrolling, so no scroll animation
        // has to run first.
        pager.setCurrentItem(2, false);
        TestSupport.waitFor(() -> true);
        // texts keeps only shown TextViews, so this passes only when the third page's text is
        // actually visible.
        assertTrue(texts(activity).contains("Sei pronto?"));
        assertFalse(activity.findViewById(R.id.smaas_test_activation_request_accept_button).isEnabled());
        ((CheckBox) activity.findViewById(R.id.smaas_test_activation_request_privacy_acceptance_checkbox)).setChecked(true);
        activity.findViewById(R.id.smaas_test_activation_request_accept_button).performClick();
        // The confirmation button may not be in the hierarchy right after the click, and
        // findViewById gives null until it is.
        waitFor(() -> activity.findViewById(R.id.smaas_test_activation_confirmation_ok_button) != null);
        activity.findViewById(R.id.smaas_test_activation_confirmation_ok_button).performClick();
        assertEquals(MyProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        smaas.pause().stop().destroy();
    }

    /** Logs in through the app's login screen; returns the screen it opens next. */
    public static Intent login(String email, String password) {
        TestSupport.startBackend();
        ActivityController<AuthenticationActivity> login = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.login_email_edit_text)).setText(email);
        ((TextView) login.get().findViewById(R.id.login_password_edit_text)).setText(password);
        login.get().findViewById(R.id.login_button).performClick();
        // A one-element array lets the lambda store the intent, because locals captured by a
        // lambda must be effectively final.
        Intent[] next = new Intent[1];
        // The assignment sits inside the condition, so the first intent found is kept.
        // getNextStartedActivity removes it from the shadow's list, so it cannot be read a second
        // time.
        waitFor(() -> (next[0] = shadowOf(login.get()).getNextStartedActivity()) != null);
        // Only the intent outlives the login screen, which is torn down before returning.
        login.pause().stop().destroy();
        return next[0];
    }

    private static String texts(android.app.Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        // isShown is true only when the view is attached and it and all its ancestors are visible,
        // so text on hidden pages is left out.
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Walks depth-first in child order, adding each text followed by a newline.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
