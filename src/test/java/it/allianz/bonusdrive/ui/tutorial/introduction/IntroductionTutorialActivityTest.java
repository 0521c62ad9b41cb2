package it.allianz.bonusdrive.ui.tutorial.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;
import it.allianz.bonusdrive.utilities.DateUtils;

/** J05: the introduction's pages, its customer button, and the stored login at the next start. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTutorialActivityTest {

    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The introduction with its last page, as the launch opens it (the defaults of its extras). */
    private IntroductionTutorialActivity openIntroduction() {
        return start(IntroductionTutorialActivity.class, null);
    }

    private static View page(IntroductionTutorialActivity intro, int position) {
        ViewPager pager = intro.findViewById(R.id.introduction_tutorial_viewpager);
        pager.setCurrentItem(position);
        TestSupport.waitFor(() -> true);
        return intro.getSupportFragmentManager().getFragments().get(position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @After
    public void close() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pagesThenCustomerLoginRememberedForTheNextStart() {
        TestSupport.startBackend();
        IntroductionTutorialActivity intro = openIntroduction();
        View first = page(intro, 0);
        assertEquals("Guida e risparmia", text(first, R.id.introduction_tutorial_item_title));
        assertFalse(first.findViewById(R.id.introduction_tutorial_item_customer_button).isShown());
        assertEquals("Il tuo sconto", text(page(intro, 1), R.id.introduction_tutorial_item_title));
        View last = page(intro, 2);
        assertEquals("Inizia ora", text(last, R.id.introduction_tutorial_item_title));
        View customer = last.findViewById(R.id.introduction_tutorial_item_customer_button);
        assertTrue(customer.isShown());
        assertEquals("Sono già cliente", ((TextView) customer).getText().toString());

        customer.performClick();
        Activity login = start(AuthenticationActivity.class, shadowOf(intro).getNextStartedActivity());
        ((TextView) login.findViewById(R.id.login_email_edit_text)).setText("giulia.bianchi@example.com");
        ((TextView) login.findViewById(R.id.login_password_edit_text)).setText("Giulia2024!");
        ((CheckBox) login.findViewById(R.id.login_save_login_data_checkbox)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MyProfileActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // the next start: the Application reloads the stored session, the launch opens the
        // introduction, which opens the login screen, which logs in by itself
        SessionManager.init2();
        Activity again = start(AuthenticationActivity.class, shadowOf(openIntroduction()).getNextStartedActivity());
        assertEquals("giulia.bianchi@example.com", ((TextView) again.findViewById(R.id.login_email_edit_text)).getText().toString());
        TestSupport.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MyProfileActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void prospectEntryHiddenAfterShutdownAndNoAutoLoginWithoutRememberMe() {
        assertTrue(DateUtils.isAfterShutdownDate());
        SessionManager.getInstance().setRememberMe(false);
        SessionManager.getInstance().login("giulia.bianchi@example.com", "Giulia2024!", null, true);
        IntroductionTutorialActivity intro = openIntroduction();
        View last = page(intro, 2);
        assertEquals(View.GONE, last.findViewById(R.id.introduction_tutorial_item_prospect_button).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.introduction_tutorial_between_button).getVisibility());

        // credentials kept without remember-me: the login screen opens, empty, and waits
        Activity login = start(AuthenticationActivity.class, shadowOf(intro).getNextStartedActivity());
        assertEquals("", ((TextView) login.findViewById(R.id.login_email_edit_text)).getText().toString());
        TestSupport.waitFor(() -> true);
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }
}
