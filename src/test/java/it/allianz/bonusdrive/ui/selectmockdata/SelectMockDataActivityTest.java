/*
 * Exercises the test-data menu. The request and backend manager singletons are reset by reflection
 * and built again with mocks on; a user type and a scenario are picked in the menu; then a
 * prospect logs in, answered from the mocks. The profile built from the login's intent must show
 * an expiry date four days from today. The @After method rebuilds both managers with mocks off, so
 * later tests in the same JVM do not get mock answers.
 */
package it.allianz.bonusdrive.ui.selectmockdata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.network.MockConfig;
import app.network.RequestManager;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectLoginActivity;
import it.allianz.bonusdrive.ui.myprofile.ProspectMyProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectMockDataActivityTest {

    /** The app's start made the queue with mocks off: build it again with mocks on, as a test build would. */
    private static void rebuildQueue(boolean mocks) throws Exception {
        // Clearing the static instance field of both classes leaves no earlier object behind for
        // the following init to find.
        for (Class<?> type : new Class<?>[]{RequestManager.class, BackendManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The mock flag is set before BackendManager.init, so it is already in place when the
        // managers are built again.
        MockConfig.setEnabled(mocks);
        BackendManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void mocksOff() throws Exception {
        rebuildQueue(false);
    }

    /** Scenario D picked in the test menu: the prospect login is answered from its assets, the policy expiring in 4 days. */
    @Test
    public void prospectScenarioAnswersTheLogin() throws Exception {
        rebuildQueue(true);
        ActivityController<SelectMockDataActivity> menu = Robolectric.buildActivity(SelectMockDataActivity.class).setup();
        ((Spinner) menu.get().findViewById(R.id.user_type_spinner)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) menu.get().findViewById(R.id.use_case_spinner)).setSelection(3);
        menu.get().findViewById(R.id.apply_button).performClick();
        menu.pause().stop().destroy();

        ActivityController<ProspectLoginActivity> login = Robolectric.buildActivity(ProspectLoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.prospect_login_license_plate)).setText("FB111XY");
        ((EditText) login.get().findViewById(R.id.prospect_login_date_of_birth)).setText("12/05/1985");
        login.get().findViewById(R.id.prospect_login_button).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the array keeps it for the
        // checks and the profile build below.
        TestSupport.waitFor(() -> (next[0] = shadowOf(login.get()).getNextStartedActivity()) != null);
        login.pause().stop().destroy();
        assertEquals(ProspectMyProfileActivity.class.getName(), next[0].getComponent().getClassName());

        ActivityController<ProspectMyProfileActivity> profile = Robolectric.buildActivity(ProspectMyProfileActivity.class, next[0]).setup();
        // The expected text is today plus 4 days, formatted as dd/MM/yyyy in CET; for example, a
        // run on the 28th of a 30-day month expects the 2nd of the next month.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
        format.setTimeZone(TimeZone.getTimeZone("CET"));
        Calendar inFourDays = Calendar.getInstance();
        inFourDays.add(Calendar.DATE, 4);
        assertEquals(format.format(inFourDays.getTime()),
                ((TextView) profile.get().findViewById(R.id.prospect_my_profile_policy_expiration_date_value)).getText().toString());
        profile.pause().stop().destroy();
    }
}
