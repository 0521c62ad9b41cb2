/*
 * Covers a prospect whose trial is tied to another phone. The login's answer opens the takeover
 * screen, which shows the other device's name; accepting finishes that screen with RESULT_OK. The
 * two controllers are separate, so the test hands the result back to the login itself. It then
 * checks that the login goes on to the prospect profile and that the reboot receiver component is
 * enabled.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.myprofile.ProspectMyProfileActivity;
import it.allianz.bonusdrive.utilities.KeepAliveRebootBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class MonoDeviceActivityTest {

    @Test
    public void takesTheTrialOverToThisPhone() {
        ActivityController<ProspectLoginActivity> login = ProspectLoginActivityTest.submit("GA222ZW", "03/11/1990");
        // The login answers asynchronously, so the test polls until it has started the takeover
        // screen.
        TestSupport.waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        Intent takeOver = shadowOf(login.get()).getNextStartedActivity();

        ActivityController<MonoDeviceActivity> mono = Robolectric.buildActivity(MonoDeviceActivity.class, takeOver).setup();
        assertEquals("Other phone", ((TextView) mono.get().findViewById(R.id.mono_device_device_name_text_view)).getText().toString());
        mono.get().findViewById(R.id.mono_device_accept_button).performClick();
        // Accepting sends a request, and the screen finishes only after it completes.
        TestSupport.waitFor(() -> mono.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mono.get()).getResultCode());
        mono.pause().stop().destroy();

        // receiveResult must get the same intent the login started, so the result is matched to
        // the request that opened the takeover screen.
        shadowOf(login.get()).receiveResult(takeOver, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        assertEquals(ProspectMyProfileActivity.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
        // the keep-alive runs, and comes back after a reboot
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, login.get().getPackageManager().getComponentEnabledSetting(
                new ComponentName(login.get(), KeepAliveRebootBroadcastReceiver.class)));
        login.pause().stop().destroy();
    }
}
