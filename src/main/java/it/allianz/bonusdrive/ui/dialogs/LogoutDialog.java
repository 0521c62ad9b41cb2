/*
 * A confirmation dialog for logging out. When the device has notifications enabled remotely, it
 * first turns the local setting off, posts a LogoutRequestEvent and waits for a
 * UserSyncResponseEvent; otherwise logout runs at once. Either way the static logout clears stored
 * state, and the app restarts at the introduction tutorial. The response is only received while
 * the dialog is resumed, as it registers on the event bus in onResume and unregisters in onPause.
 */
package it.allianz.bonusdrive.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotation.Subscribe;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.MqttSessionHelper;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.messaging.events.LogoutRequestEvent;
import it.allianz.bonusdrive.messaging.events.UserSyncResponseEvent;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;

public class LogoutDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Relies on an existing session. The device id and prospect data are read from it before
     * updateProspect(null, null) clears the prospect, and the stored first-visit and
     * expired-policy keys are removed last.
     */
    public static void logout() {
        UserData userData = SessionManager.getInstance().getSession();

        PersistenceManager.clearNotificationSettingsFor(userData.getDeviceId());
        userData.getPopupHomeScreenState().reset();
        userData.getProspectAccountData().isLoggedIn = false;
        SessionManager.getInstance().updateProspect(null, null);
        MqttSessionHelper.reset();
        PersistenceManager.clearProspectFirstVisit();
        PersistenceManager.clearPolicyExpiredKeys();
    }

    public void restartToTutorial()
    {
        Activity activity = getActivity();
        // finishAffinity closes this activity and those below it with the same affinity, so going
        // back does not return to the logged-in screens.
        IntroductionTutorialActivity.startWithLastPage(activity, true);
        if (activity != null)
        {
            activity.finishAffinity();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.prospect_dialog_cancel_button:
                getDialog().dismiss();
                break;

            case R.id.prospect_dialog_logout_button:
                UserData userData = SessionManager.getInstance().getSession();
                String deviceId = null;
                if (userData != null)
                {
                    deviceId = userData.getDeviceId();
                }

                // True only when a device id exists, a local notification setting is stored for it
                // and remote notifications are enabled. For example, such a device id gives true,
                // while an empty id or a missing local setting gives false.
                boolean isPneSyncRequired = !TextUtils.isEmpty(deviceId)
                        ? (!PersistenceManager.isLocalNotificationsSettingMissing(deviceId)
                        ? PersistenceManager.isRemoteNotificationsEnabled(deviceId) : false) : false;

                if (isPneSyncRequired)
                {
                    // Assumes the host is a BaseActivity; any other host makes this cast throw.
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    if (baseActivity != null)
                    {
                        baseActivity.showProgress();
                    }

                    // The local setting is switched off before the request is posted, and the
                    // dialog then waits for the sync response to finish logging out.
                    PersistenceManager.saveLocalNotificationsEnabled(deviceId, false);
                    EventBus.post(new LogoutRequestEvent());
                }
                else
                {
                    logout();
                    restartToTutorial();
                }
                break;
        }
    }

    @Subscribe
    public void onConsumeDataPneSyncUserResponseEvent(final UserSyncResponseEvent event) {
        // Hides the progress shown when the request was posted, then runs the same logout and
        // restart as the direct path.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.hideProgress();
        }

        logout();
        restartToTutorial();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_logout_dialog, container, false);

        Button cancelButton = view.findViewById(R.id.prospect_dialog_cancel_button);
        Button logoutButton = view.findViewById(R.id.prospect_dialog_logout_button);

        cancelButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EventBus.unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        EventBus.register(this);
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        if (manager != null)
        {
            try
            {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                // The add is committed allowing state loss. An IllegalStateException is ignored
                // and a null manager is skipped, so a failed show leaves no dialog.
                transaction.commitAllowingStateLoss();
            }
            catch (IllegalStateException ignored) {}
        }
    }
}
