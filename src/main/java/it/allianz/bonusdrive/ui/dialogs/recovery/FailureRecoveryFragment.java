/*
 * Screen shown when password recovery fails. onCreate sets the toolbar title on the host, which
 * must be a BaseActivity, and logs the screen view. Its single button finishes the host and opens
 * PasswordRecoveryActivity, logging the tap. The controller is assigned in onCreate, which runs
 * before any click.
 */
package it.allianz.bonusdrive.ui.dialogs.recovery;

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
import it.allianz.bonusdrive.ui.authentication.bonusdrive.PasswordRecoveryActivity;

public class FailureRecoveryFragment extends Fragment implements View.OnClickListener {

    private Button button;
    private AnalyticsTracker controller;

    @Override
    public void onClick(View v) {
        // Identity check: the button is the only view registered with this listener.
        if (button == v) {

            // finish only marks the host for closing, so startActivity below still launches, and
            // recovery opens without the failure screen left behind it.
            getActivity().finish();

            final Intent intent = new Intent(getActivity(), PasswordRecoveryActivity.class);

            controller.trackRecoveryKoBack();
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BaseActivity)getActivity()).setupActionBar(R.string.toolbar_password_recovery_title, false);
        controller = AnalyticsTracker.getInstance();

        controller.showRecoveryKoScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_failure_recovery_password_dialog, container, false);

        button = rootView.findViewById(R.id.dialog_failure_recovery_password_button);
        button.setOnClickListener(this);

        return rootView;
    }
}
