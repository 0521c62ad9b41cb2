/*
 * Switches the backend to an untrusted certificate and submits a prospect login through
 * ProspectLoginActivityTest's helper. It then waits for the app to start the certificate error
 * screen. The certificate is switched back, and that screen is built from the captured intent. The
 * test checks the screen's texts and that its button starts the introduction and finishes the
 * screen. The login is paused and stopped before the error screen is built and destroyed only at
 * the end.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.TestSupport;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectLoginActivity;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectLoginActivityTest;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;
import localserver.BackendServer;

/** J03: a backend with a certificate the app does not trust → the certificate error screen → the introduction. */
@RunWith(RobolectricTestRunner.class)
public class CertificateErrorActivityTest {

    @Test
    public void untrustedBackendShowsTheErrorThenLeadsToTheIntroduction() {
        // Set before the submit so the login request reaches the untrusted certificate.
        BackendServer.serveUntrustedCertificate(true);
        ActivityController<ProspectLoginActivity> login = ProspectLoginActivityTest.submit("FB111XY", "12/05/1985");
        Application app = RuntimeEnvironment.getApplication();
        // The start is watched on the application, so it is found whichever component starts it.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CertificateErrorActivity.class.getName(), next.getComponent().getClassName());
        // Switched back as soon as the redirect is seen, so no later request gets the untrusted
        // certificate.
        BackendServer.serveUntrustedCertificate(false);
        // The login is only paused and stopped here, and destroyed at the end once the error
        // screen is done.
        login.pause().stop();

        ActivityController<CertificateErrorActivity> error = Robolectric.buildActivity(CertificateErrorActivity.class, next).setup();
        CertificateErrorActivity screen = error.get();
        assertEquals(screen.getString(R.string.common_warning), ((TextView) screen.findViewById(R.id.error_title)).getText().toString());
        assertEquals(screen.getString(R.string.certificate_error_message), ((TextView) screen.findViewById(R.id.error_description)).getText().toString());
        TextView button = screen.findViewById(R.id.prospect_monodevice_offline_go_to_login_button);
        // The button's text is compared with a literal, not a resource.
        assertEquals("Torna all'accesso", button.getText().toString());
        button.performClick();
        assertEquals(IntroductionTutorialActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The button both starts the introduction and finishes the error screen.
        assertTrue(screen.isFinishing());
        error.pause().stop().destroy();
        login.destroy();
    }
}
