/*
 * Drives IntroductionTutorialActivity through LoggedIn.start and LoggedIn.next against the test
 * backend and reads pages with the page helper. The first test checks the three page titles and
 * the customer button, then logs in with remember-me ticked. It simulates a new start with
 * SessionManager.init: the introduction opens the login once and not again after recreate, and the
 * login fills itself in and reaches MyProfileActivity. The second test, past the shutdown date,
 * expects the prospect and between buttons gone and, with remember-me off, an empty login screen.
 * LoggedIn.close runs after every test.
 */
package it.allianz.bonusdrive.ui.tutorial.introduction;

import static it.allianz.bonusdrive.ui.homescreen.HomeSteps.text;
import static it.allianz.bonusdrive.ui.myjourney.LoggedIn.next;
import static it.allianz.bonusdrive.ui.myjourney.LoggedIn.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.myjourney.LoggedIn;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;
import it.allianz.bonusdrive.utilities.DateUtils;

/** J05: the introduction's pages, its customer button, and the stored login at the next start. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTutorialActivityTest {

    /** The page at position of the introduction, swiped to. */
    private static View page(IntroductionTutorialActivity intro, int position) {
        ((ViewPager) intro.findViewById(R.id.introduction_tutorial_viewpager)).setCurrentItem(position);
        TestSupport.waitFor(() -> true);
        // Assumes the fragment manager lists the page fragments in page order, so the index equals
        // the page position; each page is read only after it has been swiped to.
        return intro.getSupportFragmentManager().getFragments().get(position).getView();
    }

    @After
    public void close() {
        LoggedIn.close();
    }

    @Test
    public void pagesThenCustomerLoginRememberedForTheNextStart() {
        TestSupport.startBackend();
        // no extras: with the last page, as the launch opens it
        IntroductionTutorialActivity intro = start(IntroductionTutorialActivity.class, null);
        View first = page(intro, 0);
        assertEquals("Guida e risparmia", text(first, R.id.introduction_tutorial_item_title));
        // isShown is also false when only a parent is hidden, so this check does not tell GONE
        // from INVISIBLE.
        assertFalse(first.findViewById(R.id.introduction_tutorial_item_customer_button).isShown());
        assertEquals("Il tuo sconto", text(page(intro, 1), R.id.introduction_tutorial_item_title));
        View last = page(intro, 2);
        assertEquals("Inizia ora", text(last, R.id.introduction_tutorial_item_title));
        assertTrue(last.findViewById(R.id.introduction_tutorial_item_customer_button).isShown());
        assertEquals("Sono già cliente", text(last, R.id.introduction_tutorial_item_customer_button));

        last.findViewById(R.id.introduction_tutorial_item_customer_button).performClick();
        Activity login = start(AuthenticationActivity.class, next(intro));
        ((TextView) login.findViewById(R.id.login_email_edit_text)).setText("giulia.bianchi@example.com");
        ((TextView) login.findViewById(R.id.login_password_edit_text)).setText("Giulia2024!");
        ((CheckBox) login.findViewById(R.id.login_save_login_data_checkbox)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        assertEquals(MyProfileActivity.class.getName(), next(login).getComponent().getClassName());

        // the next start: the Application reloads the stored session, the introduction opens the
        // login screen, which fills itself in and logs in
        SessionManager.init();
        ActivityController<IntroductionTutorialActivity> restarted = Robolectric.buildActivity(IntroductionTutorialActivity.class).setup();
        // The login intent is kept here and used only after the introduction has been destroyed.
        Intent toLogin = next(restarted.get());
        // turning the phone re-creates the introduction, which does not open the login a second time
        restarted.recreate();
        // Lets any start posted by the re-created instance run before the check. peek reads
        // without removing, so null means nothing further was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(restarted.get()).peekNextStartedActivity());
        restarted.pause().stop().destroy();
        Activity again = start(AuthenticationActivity.class, toLogin);
        assertEquals("giulia.bianchi@example.com", text(again, R.id.login_email_edit_text));
        assertEquals(MyProfileActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void prospectEntryHiddenAfterShutdownAndNoAutoLoginWithoutRememberMe() {
        TestSupport.startBackend();
        // Checked first, so that if the date is not past the shutdown date the test fails here
        // rather than at the GONE checks below.
        assertTrue(DateUtils.isAfterShutdownDate());
        SessionManager.getInstance().setRememberMe(false);
        SessionManager.getInstance().login("giulia.bianchi@example.com", "Giulia2024!", null, true);
        IntroductionTutorialActivity intro = start(IntroductionTutorialActivity.class, null);
        View last = page(intro, 2);
        // GONE rather than INVISIBLE means the buttons take no room on the page.
        assertEquals(View.GONE, last.findViewById(R.id.introduction_tutorial_item_prospect_button).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.introduction_tutorial_between_button).getVisibility());

        // credentials kept without remember-me: the login screen opens, neither filled in nor sent
        Activity login = start(AuthenticationActivity.class, next(intro));
        // The empty field shows that the stored e-mail was not filled in.
        assertEquals("", text(login, R.id.login_email_edit_text));
    }
}
