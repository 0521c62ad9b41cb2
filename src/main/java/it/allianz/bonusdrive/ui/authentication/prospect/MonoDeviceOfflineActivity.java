/*
 * Shows a notice whose single button leads back to the introduction tutorial after the session is
 * cleared. The button handler looks up the session's device id. If the id exists, a local
 * notification setting is stored for it, and remote notifications are enabled, the handler turns
 * local notifications off, shows progress, posts a LogoutRequestEvent and waits for a
 * UserSyncResponseEvent. Otherwise it clears the session and leaves at once. The EventBus
 * subscription exists only between onResume and onPause, so the response is handled only while the
 * screen is in the foreground. Back presses are ignored.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.subscription.annotation.Subscribe;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.messaging.events.LogoutRequestEvent;
import it.allianz.bonusdrive.messaging.events.UserSyncResponseEvent;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;

public class MonoDeviceOfflineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mono_device_offline);
        ActionBarView toolBar = findViewById( R.id.mono_device_offline_toolbar );
        if (toolBar != null) {
            toolBar.setColors( R.color.white, R.color.allianz_blue );
            toolBar.setUpActionBar( getString( R.string.mono_device_offline_toolbar_title ) );
        }

        Button goToIntroductionButton = findViewById( R.id.prospect_monodevice_offline_go_to_login_button);
        goToIntroductionButton.setOnClickListener( view -> {

            UserData sessionUserData = SessionManager.getInstance().getSession();
            // A null session yields a null uuid, which TextUtils.isEmpty treats as empty, sending
            // the flow to the immediate clear-and-leave branch.
            String uuid = ( sessionUserData != null ) ? sessionUserData.getDeviceId() : null;

            // There are three cases. With no uuid or no stored setting, the session is cleared and
            // the screen left. With a stored setting but remote notifications off, the same
            // happens. With remote notifications on, an asynchronous logout starts instead.
            if( !TextUtils.isEmpty( uuid ) && !PersistenceManager.isLocalNotificationsSettingMissing( uuid ) ){
                boolean isRemoteNotifications = PersistenceManager.isRemoteNotificationsEnabled(uuid);
                if( isRemoteNotifications ){
                    showProgress();
                    // The local setting is switched off before the logout request is posted; the
                    // session is cleared only when the response reports success.
                    PersistenceManager.saveLocalNotificationsEnabled(uuid, false);
                    EventBus.post( new LogoutRequestEvent() );
                } else {
                    clearSession();
                    goToIntroduction();
                }
            } else {
                clearSession();
                goToIntroduction();
            }
        } );

    }

    /**
     * Method to manage consumeDataPneUserResponseEvent.
     *
     * @param event the response event response.
     */
    @Subscribe
    public void onConsumeDataPneSyncUserResponseEvent(UserSyncResponseEvent event) {
        // The progress shown by the click handler is hidden whatever the outcome.
        hideProgress();
        if (event.isSuccess()) {
            clearSession();
            goToIntroduction();
        } else {
            // On failure the session is kept and the user stays here to retry. A snackbar appears
            // only if the container view is found.
            View view = findViewById( R.id.mono_device_offline_container );
            if (view != null) {
                showSnackbar( view, getString( R.string.generic_error_label ) );
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);
    }

    public void goToIntroduction(){
        // The tutorial is opened at its last page, as the true flag requests.
        IntroductionTutorialActivity.startWithLastPage( this, true );
        // finishAffinity also closes the activities below this one in the task, so back from the
        // tutorial cannot return to screens of the cleared session.
        finishAffinity();
    }

    /**
     * Back presses are ignored, so the button is the only way off this screen.
     */
    @Override
    public void onBackPressed() { }
}
