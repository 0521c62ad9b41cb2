/*
 * Opens the login screen from the intent the introduction starts, then submits credentials and
 * checks where the app goes. The outcomes are the incorrect-data dialog, the profile, the
 * light-user screen, the AZNowDialog, and a server notice that must be confirmed before the
 * profile opens, even across a recreate. openLogin starts the backend, clears Hawk storage,
 * re-inits the session and builds the login. close destroys it after each test. submit fills both
 * fields, clicks login, and waits until a screen is started or a dialog fragment appears.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.LightUserActivity;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;
import localserver.BackendServer;

/** J06: the customer logs in from the introduction's last page. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    /**
     * Built anew for each test by openLogin and destroyed by close.
     */
    private ActivityController<AuthenticationActivity> login;

    @Before
    public void openLogin() {
        TestSupport.startBackend();
        // the session is static: start from this test's own (empty) storage; Hawk stays built
        // across the tests of this class, with what an earlier login stored
        if (Hawk.isBuilt()) {
            Hawk.deleteAll();
        }
        // The session is initialised only after the storage is cleared, so it starts from the
        // emptied storage.
        SessionManager.init();
        ActivityController<IntroductionTutorialActivity> intro = Robolectric.buildActivity(IntroductionTutorialActivity.class).setup();
        // With false, the introduction starts the login screen. Only its intent is needed, so the
        // introduction is destroyed once the login is built.
        intro.get().openAuthentication(false);
        login = Robolectric.buildActivity(AuthenticationActivity.class, shadowOf(intro.get()).getNextStartedActivity()).setup();
        intro.pause().stop().destroy();
    }

    @After
    public void close() {
        login.pause().stop().destroy();
    }

    private String submit(String user, String password) {
        AuthenticationActivity a = login.get();
        ((TextView) a.findViewById(R.id.login_email_edit_text)).setText(user);
        ((TextView) a.findViewById(R.id.login_password_edit_text)).setText(password);
        a.findViewById(R.id.login_button).performClick();
        // The wait ends on either outcome, a started screen or any dialog fragment. A login that
        // gives neither fails the wait after its rounds run out.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                || a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        // peekNextStartedActivity leaves the intent queued, so it is taken only when present. null
        // means a dialog appeared instead of a screen.
        return shadowOf(a).peekNextStartedActivity() != null ? shadowOf(a).getNextStartedActivity().getComponent().getClassName() : null;
    }

    @Test
    public void wrongThenRightCredentials() {
        AuthenticationActivity a = login.get();
        ((TextView) a.findViewById(R.id.login_email_edit_text)).setText("giulia.bianchi@example.com");
        // With the email filled but the password still empty, the login button must be disabled.
        assertFalse(a.findViewById(R.id.login_button).isEnabled());

        submit("giulia.bianchi@example.com", "Giulia");
        // The incorrect-data dialog has the tag Dialog. It is dismissed so that the second
        // submit's wait does not end at once on this same dialog.
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Dialog");
        TextView title = dialog.getView().findViewById(R.id.dialog_fragment_title);
        assertEquals(a.getString(R.string.dialog_login_incorrect_data_title), title.getText().toString());
        dialog.dismiss();

        // Correct credentials for the same account lead straight to the profile.
        assertEquals(MyProfileActivity.class.getName(), submit("giulia.bianchi@example.com", "Giulia2024!"));
    }

    @Test
    public void backKeyLeavesTheLogin() {
        AuthenticationActivity a = login.get();
        // Both the down and the up event are sent, as a real key press does, and the activity must
        // then be finishing.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void lightUserAndMovedService() {
        assertEquals(LightUserActivity.class.getName(), submit("luca.verdi@example.com", "Luca2024!"));
        // This account starts no screen, so submit's wait ends on the dialog fragment tagged
        // AZNowDialog.
        submit("paolo.moretti@example.com", "Paolo2024!");
        assertNotNull(login.get().getSupportFragmentManager().findFragmentByTag("AZNowDialog"));
    }

    @Test
    public void serverNoticeIsShownBeforeTheProfile() {
        // The backend is set to send a non-blocking notice. The finally block clears it so other
        // tests get none.
        BackendServer.setPopup("notice-1", "Nuove condizioni del servizio", false);
        try {
            AuthenticationActivity a = login.get();
            submit("giulia.bianchi@example.com", "Giulia2024!");
            View notice = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PopupDialog")).getView();
            assertEquals("Nuove condizioni del servizio", ((TextView) notice.findViewById(R.id.dialog_w_chbox_message)).getText().toString());
            // not blocking: "don't show again" is offered
            assertEquals(View.VISIBLE, notice.findViewById(R.id.dialog_w_chbox_checkbox).getVisibility());
            // No screen has started yet: the profile waits for the notice to be confirmed.
            assertNull(shadowOf(a).peekNextStartedActivity());

            // Confirming the notice starts the profile, which the wait then picks up.
            notice.findViewById(R.id.dialog_w_chbox_button).performClick();
            TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(MyProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            BackendServer.setPopup(null, null, false);
        }
    }

    @Test
    public void serverNoticeOutlivesARotation() {
        BackendServer.setPopup("notice-2", "Nuove condizioni del servizio", false);
        try {
            submit("giulia.bianchi@example.com", "Giulia2024!");
            // recreate destroys and rebuilds the activity, so both the notice and the pending
            // profile must survive the rebuild. The activity is fetched again afterwards.
            login.recreate();
            AuthenticationActivity a = login.get();
            // the notice shows again, and the profile still waits for it
            assertNull(shadowOf(a).peekNextStartedActivity());
            ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PopupDialog")).getView()
                    .findViewById(R.id.dialog_w_chbox_button).performClick();
            TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(MyProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            BackendServer.setPopup(null, null, false);
        }
    }
}
