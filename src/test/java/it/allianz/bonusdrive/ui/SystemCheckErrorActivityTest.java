/*
 * Follows the blocking system alert path: the backend is told to send a blocking alert, the splash
 * screen starts, and the test follows each screen the app opens. The path runs from the alert, to
 * the emergency numbers, to a dial intent. opened drains the application's started-activity queue
 * until it finds an intent with the wanted class name or action. start builds each screen and
 * records its controller. tearDown clears the alert and destroys every recorded screen.
 * phoneWithDialer gives the device telephony and a dialer for tel: so the dial intent has
 * something to resolve to.
 */
package it.allianz.bonusdrive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.splashscreen.SplashscreenActivity;
import localserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SystemCheckErrorActivityTest {

    /**
     * Holds the controllers of every screen built through start, for tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** A phone: telephony and a dialer for tel: numbers. */
    static void phoneWithDialer() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dialer");
        // addActivityIfNotPresent leaves an already registered dialer in place, so repeated calls
        // add no duplicate.
        pm.addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        // The filter matches ACTION_DIAL with the default category and a tel: URI, which is the
        // form of the intent checked at the end of the test.
        pm.addIntentFilterForActivity(dialer, filter);
    }

    /** Waits for the app to open the given screen (a class name or an action), from wherever it starts it. */
    static Intent opened(String screen) {
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            // Each evaluation takes started intents off the application's queue until one matches
            // or the queue is empty. Non-matching intents are consumed.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Matching on either the action or the component's class name lets one helper find
                // both explicit screens and the implicit dial intent. The null check skips intents
                // that have no component.
                if (screen.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(screen)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // The alert is cleared first so the backend does not keep sending it after this test.
        BackendServer.setSystemAlert(null, false);
        // Each screen is taken down through pause, stop and destroy.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void blockingAlertOnStartLeadsToEmergencyNumbersThatOpenTheDialer() {
        BackendServer.setSystemAlert("Servizio in manutenzione", true);
        phoneWithDialer();
        // Started with no intent, as from the launcher; the test then waits for the alert screen
        // the app opens.
        start(SplashscreenActivity.class, null);

        SystemCheckErrorActivity alert = start(SystemCheckErrorActivity.class, opened(SystemCheckErrorActivity.class.getName()));
        assertEquals("Servizio in manutenzione", ((TextView) alert.findViewById(R.id.x_box_dialog_message)).getText().toString());
        // A blocking alert hides the close button, and back leaves the screen open.
        assertEquals(View.GONE, alert.findViewById(R.id.x_box_dialog_close_button).getVisibility());
        alert.onBackPressed();
        assertFalse(alert.isFinishing());
        // The alert's button is what leads on to the emergency numbers screen.
        alert.findViewById(R.id.x_box_dialog_button).performClick();

        EmergencyNumbersActivity numbers = start(EmergencyNumbersActivity.class, opened(EmergencyNumbersActivity.class.getName()));
        ViewGroup list = numbers.findViewById(R.id.emergency_container);
        // The list fills in after its data arrives, so the test waits for exactly two entries.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        TextView number = list.getChildAt(0).findViewById(R.id.emergency_view_number_view);
        // The first entry shows the customer service number from resources. Tapping it must start
        // a dial intent whose data is tel: followed by that same text.
        assertEquals(numbers.getString(R.string.customer_service_phone_number), number.getText().toString());
        list.getChildAt(0).performClick();
        Intent dial = opened(Intent.ACTION_DIAL);
        assertEquals("tel:" + number.getText(), dial.getDataString());
    }
}
