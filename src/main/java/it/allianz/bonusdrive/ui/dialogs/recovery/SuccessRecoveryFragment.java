/*
 * Screen shown when password recovery succeeds. onCreate sets the toolbar title on the host
 * BaseActivity and logs the screen view. The single button finishes the host and opens
 * AuthenticationActivity to log in, logging the tap. The controller comes from onCreate, which
 * precedes any click.
 */
package it.allianz.bonusdrive.ui.dialogs.recovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;

public class SuccessRecoveryFragment extends Fragment implements View.OnClickListener {
    private Button button;
    private AnalyticsTracker controller;

    @Override
    public void onClick(View v) {
        if((button == v)){
            Activity activity = getActivity();
            // If the fragment is detached, getActivity() is null and the tap does nothing: no
            // finish, no log, no navigation.
            if (activity != null) {
                activity.finish();
                final Intent intent = new Intent(activity, AuthenticationActivity.class);

                controller.trackRecoveryLoginTapped();
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseActivity activity = (BaseActivity) getActivity();
        // With no host the title is skipped, but the screen view below is still logged.
        if (activity != null) {
            activity.setupActionBar(R.string.toolbar_password_recovery_title, false);
        }
        controller = AnalyticsTracker.getInstance();

        controller.showRecoveryCScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_successfully_recovery_password_dialog, container, false);

        button = rootView.findViewById(R.id.dialog_successfully_recovery_password_button);
        button.setOnClickListener(this);

        return rootView;
    }
}
