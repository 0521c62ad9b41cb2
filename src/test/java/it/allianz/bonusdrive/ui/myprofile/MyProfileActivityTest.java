package it.allianz.bonusdrive.ui.myprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;

/** J10/J11: after the login, a customer with one contract sees its detail and goes on to the home. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    @Test
    public void oneContractOpensItsDetail() {
        TestSupport.startBackend();
        SessionManager.init2();
        ActivityController<AuthenticationActivity> login = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.login_email_edit_text)).setText("giulia.bianchi@example.com");
        ((TextView) login.get().findViewById(R.id.login_password_edit_text)).setText("Giulia2024!");
        login.get().findViewById(R.id.login_button).performClick();
        TestSupport.waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        ActivityController<MyProfileActivity> c = Robolectric.buildActivity(MyProfileActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup();
        login.pause().stop().destroy();
        TestSupport.waitFor(() -> c.get().getSupportFragmentManager().findFragmentByTag("ContractSelection") instanceof ContractDetailFragment);
        // J11: the box is active, so "discover your driving" leads to the home screen
        View home = c.get().findViewById(R.id.contract_detail_home_button);
        TestSupport.waitFor(() -> home.getVisibility() == View.VISIBLE && home.isEnabled());
        home.performClick();
        TestSupport.waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }
}
