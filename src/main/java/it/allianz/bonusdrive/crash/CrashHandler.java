/*
 * Uncaught-exception handler that turns a SessionException, thrown directly or as the cause of a
 * RuntimeException, into a jump to a login screen followed by a process exit. The target screen is
 * chosen from the session's user type. Every other throwable goes to the handler that was the
 * default when this instance was constructed.
 */
package it.allianz.bonusdrive.crash;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectLoginActivity;
import it.allianz.bonusdrive.ui.splashscreen.SplashscreenActivity;
import it.allianz.bonusdrive.utilities.SessionState;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        // Captured at construction, before this instance can be installed as the default, so other
        // errors still reach the previous handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //here we catch our own session exception
        if (e instanceof SessionException || (e instanceof RuntimeException && e.getCause() instanceof SessionException)) {

            Application app = BonusDriveApplication.getInstance();

            // Splash screen is the fallback when the user type is neither customer nor prospect.
            Class intentClass = SplashscreenActivity.class;

            if(isCustomer()) {
                intentClass = AuthenticationActivity.class;
            } else if(isProspect()) {
                intentClass = ProspectLoginActivity.class;
            }

            // The screen is started only when SessionState does not allow the session; the process
            // is killed in both cases.
            if(!SessionState.isAllowed()) {

                Intent intent = new Intent(app, intentClass);

                // NEW_TASK is needed because the start comes from the application context, not
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                app.startActivity(intent);

            }

            //exit app
            Process.killProcess(Process.myPid());
            System.exit(10);

        } else {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private boolean isCustomer() {
        return SessionManager.getInstance().getSession().getUserType().equals("user_type_customer");
    }

    private boolean isProspect() {
        return SessionManager.getInstance().getSession().getUserType().equals("user_type_prospect");
    }
}
