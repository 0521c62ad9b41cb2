/*
 * Splash screen that waits until Hawk is ready before continuing startup. onResume handles the
 * case where checkHawk already reports readiness; HawkInitializedEvent covers the case where it
 * becomes ready later. Either path calls proceedWithStartup. That method runs the permission check
 * at most once per resumed period and enqueues FCM registration whenever shouldRegisterFcm allows
 * it.
 */
package it.allianz.bonusdrive.ui.splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.JobIntentService;

import com.baseandroid.events.bus.annotation.Subscribe;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.architecture.network.fcm.FCMRegistrationIntentService;
import it.allianz.bonusdrive.messaging.events.HawkInitializedEvent;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashscreenActivity extends BaseActivity {

    /**
     * Set once checkPermissions has run and cleared in onPause, so each resume may run it again.
     */
    private AtomicBoolean startupHandled = new AtomicBoolean( false );

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splashscreen );

        // The application is marked initialized before any other startup step.
        BonusDriveApplication.setInitialized(true); 
        AnalyticsTracker.showSplash();

        // Let the layout extend behind the status bar
        getWindow().getDecorView()
                .setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
    }

    private void startFcmRegistration(){
        // Work is queued through JobIntentService under the service's fixed JOB_ID rather than
        // started directly.
        JobIntentService.enqueueWork( this,
                FCMRegistrationIntentService.class,
                FCMRegistrationIntentService.JOB_ID,
                new Intent( this, FCMRegistrationIntentService.class ) );
    }

    private void proceedWithStartup(){
        // Guards against running checkPermissions twice when both onResume and the event arrive.
        if( !startupHandled.get() ){
            checkPermissions( true );
            // flag avoids proceeding twice
            startupHandled.set( true );
        }
        // Unlike the permission check, this is not guarded by the flag. Both onResume and the
        // event can enqueue registration.
        if( shouldRegisterFcm() ){
            startFcmRegistration();
        }

    }

    @Subscribe
    public void onConsumeHawkInitialized( HawkInitializedEvent hawkInitializedEvent ){
        proceedWithStartup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag lets the next onResume or event run the permission check again.
        startupHandled.set( false );
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean initialized = BonusDriveApplication.checkHawk( this );
        // When checkHawk reports not ready, startup here waits for HawkInitializedEvent.
        if( initialized ){
            proceedWithStartup();
        }

    }
}
