/*
 * Builds the splash screen from the package's launch intent against the test backend and waits for
 * its location permission request. It grants the permission and delivers the result by hand, then
 * expects IntroductionTutorialActivity to start and the splash to finish. The introduction is
 * built from that intent, and its pager must show the first page's title.
 */
package it.allianz.bonusdrive.ui.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenActivityTest {

    /**
     * The backend is started once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @Test
    public void launchAsksForLocationThenShowsTheIntroduction() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashscreenActivity> splash = Robolectric.buildActivity(SplashscreenActivity.class, launch).setup();
        // The request may come after setup, so the test waits until Robolectric has recorded one.
        TestSupport.waitFor(() -> shadowOf(splash.get()).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest prompt = shadowOf(splash.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, prompt.requestedPermissions[0]);

        // Granting in the shadow application first keeps later permission checks consistent with
        // the granted result delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric shows no system prompt, so the callback is called directly with the recorded
        // request code and permissions.
        splash.get().onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(IntroductionTutorialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();

        ActivityController<IntroductionTutorialActivity> intro = Robolectric.buildActivity(IntroductionTutorialActivity.class, next).setup();
        TextView title = intro.get().findViewById(R.id.introduction_tutorial_viewpager).findViewById(R.id.introduction_tutorial_item_title);
        assertEquals(intro.get().getString(R.string.introduction_tutorial_first_title), title.getText().toString());
        intro.pause().stop().destroy();
    }
}
