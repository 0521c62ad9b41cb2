/*
 * Runs the app outside a test build: main starts the backend server, then runs the nested Launch
 * test through JUnitCore. It prints each failure's exception and turns the result into the process
 * exit code. Launch builds each screen from the intent the previous one started, for up to ten
 * steps. When a permission prompt appears, it grants the requested permissions and reports the
 * grant back to the activity.
 */
package it.allianz.bonusdrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import localserver.BackendServer;

/**
 * Starts the app under Robolectric, its host here: the manifest's Application class, then the
 * launcher activity, following the screens it opens by itself, and prints the screen it lands on
 * (the activity and its visible texts). The README's start command runs this. The stand-in for
 * the app's backends (stubs/localserver) is started first, in this JVM.
 */
public class StartApp {

    public static void main(String[] args) {
        BackendServer.start();
        // Launch is run through JUnitCore so that its RobolectricTestRunner sets up the Android
        // environment. A plain call to launch() would have none.
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The app did not start: " + failure.getException());
        }
        // The exit code is 0 only when Launch passed, so a start script can test it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {

        @Test
        public void launch() {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = null;
            // Ten steps caps a chain of screens that keep starting one another. The loop also ends
            // as soon as a screen starts nothing.
            for (int step = 0; intent != null && step < 10; step++) {
                // setup() runs create, start, post-create, resume and visible, so each screen is
                // fully shown before its started intents are read.
                activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                // Idling the main looper runs posted work, such as delayed navigation, before the
                // next started intent is taken.
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
                ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
                // A started intent with no component, together with a recorded permission request,
                // is treated as the system's permission prompt rather than a screen. activityClass
                // would have no class name to load from it.
                if (intent != null && intent.getComponent() == null && prompt != null) {
                    // the system's permission prompt: the user allows what the app asks for
                    System.out.println("Asked for: " + String.join(", ", prompt.requestedPermissions) + " (allowed)");
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompt.requestedPermissions);
                    // A new int array is all zeros, which equals
                    // PackageManager.PERMISSION_GRANTED, so every requested permission is reported
                    // as granted.
                    int[] granted = new int[prompt.requestedPermissions.length];
                    activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, granted);
                    shadowOf(Looper.getMainLooper()).idle();
                    // The activity's reaction to the grant may start the next screen, which
                    // replaces the prompt intent in the loop.
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
            System.out.println("Screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                // The class is loaded by the name in the intent's component. A name absent from
                // the classpath becomes an IllegalStateException that names it.
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(intent.getComponent().getClassName() + " is not built", e);
            }
        }

        private static void printTexts(View view) {
            // A view that is not VISIBLE ends the walk for its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Every TextView subclass, buttons included, is printed when its text is not empty.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                // Children are visited in index order, depth first, so texts print in layout
                // order.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
