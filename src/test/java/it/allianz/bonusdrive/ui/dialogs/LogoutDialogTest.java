/*
 * Opens the prospect home through another test's helper, goes to settings, taps logout and
 * confirms in the LogoutDialog. It then checks that the session singleton holds no prospect and no
 * user type and that the account data is marked logged out. It also checks that the home is
 * finishing after starting the introduction tutorial. The main looper is idled after each
 * navigation tap, so the fragment changes those taps post have run before the next view is looked
 * up.
 */
package it.allianz.bonusdrive.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivity;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivityTest;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;

/** J09: the prospect logs out from the trial's settings, which clears the prospect and reopens the introduction. */
@RunWith(RobolectricTestRunner.class)
public class LogoutDialogTest {

    @Test
    public void prospectLogsOutToTheIntroduction() {
        ActivityController<ProspectHomeScreenActivity> controller = ProspectHomeScreenActivityTest.openHome();
        ProspectHomeScreenActivity activity = controller.get();
        // Precondition: a prospect is present at the start, so the null checks below show that the
        // logout removed it.
        assertNotNull(SessionManager.getInstance().getSession().getProspect());
        activity.findViewById(R.id.drawer_menu_button_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.prospect_settings_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its type among all fragments, not by tag. get() throws if no
        // LogoutDialog was added.
        Fragment dialog = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LogoutDialog).findFirst().get();
        // No idling follows this tap, so the assertions depend on the confirmation clearing the
        // session and finishing the activity before performClick returns.
        dialog.getView().findViewById(R.id.prospect_dialog_logout_button).performClick();

        UserData session = SessionManager.getInstance().getSession();
        assertNull(session.getProspect());
        assertNull(session.getUserType());
        assertFalse(session.getProspectAccountData().isLoggedIn);
        assertTrue(activity.isFinishing());
        assertEquals(IntroductionTutorialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
