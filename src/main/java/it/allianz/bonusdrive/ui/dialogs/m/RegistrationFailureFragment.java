/*
 * Shows a registration failure screen whose message depends on an error key passed in the fragment
 * arguments. Its one button closes the host activity and opens the authentication screen. onCreate
 * sets the toolbar title and records an analytics screen view. onCreateView inflates the layout,
 * fills in the message and registers the fragment as the button's click listener. onClick tells
 * the button apart by comparing the clicked view with the stored field.
 */
package it.allianz.bonusdrive.ui.dialogs.m;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;

public class RegistrationFailureFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView. onClick compares the clicked view against it by reference, so it must
     * point at the button of the current view.
     */
    private Button loggedInButton;

    private void showErrorMessage(View layout) {
        TextView textView = layout.findViewById(R.id.dialog_failure_message_textview);
        // Stays null when there are no arguments or no "ERROR_STATE_KEY" entry. In that case the
        // user-already-exists message is shown, the same text as the
        // "register.error.useralreadyexist" case.
        String errorState = null;
        if (getArguments() != null) {
            errorState = getArguments().getString("ERROR_STATE_KEY");
        }
        // This check has to come before the switch, because switching on a null String throws
        // NullPointerException.
        if (errorState == null) {
            textView.setText(getResources().getString(R.string.dialog_registration_user_already_exist_message));
            return;
        }
        switch (errorState) {
            case "register.error.contractnotfound":
                textView.setText(getResources().getString(R.string.dialog_registration_contract_not_found_message));
                return;
            case "register.error.emailalreadyexist":
                textView.setText(getResources().getString(R.string.dialog_registration_email_already_exist_message));
                return;
            case "register.error.codicefiscalealreadyexist":
                textView.setText(getResources().getString(R.string.dialog_registration_fiscal_code_already_exist_message));
                return;
            case "register.error.incorrect":
                textView.setText(getResources().getString(R.string.dialog_registration_incorrect_data_message));
                return;
            case "register.error.useralreadyexist":
                textView.setText(getResources().getString(R.string.dialog_registration_user_already_exist_message));
                return;
            case "register.error.emailnotsent":
                textView.setText(getResources().getString(R.string.dialog_registration_email_not_sent_message));
                return;
            // Any key not listed above, as well as "register.error.generic", falls through to the
            // generic message.
            case "register.error.generic":
            default:
                textView.setText(getResources().getString(R.string.dialog_registration_generic_message));
                return;
        }
    }

    @Override
    public void onClick(View view) {
        if (this.loggedInButton == view) {
            Activity activity = getActivity();
            // When the fragment is detached, getActivity() returns null and the tap does nothing
            // at all, not even the analytics event.
            if (activity != null) {
                // The host is finished before the authentication screen is started, so going back
                // from that screen does not return to this failure screen.
                activity.finish();
                Intent intent = new Intent(activity, AuthenticationActivity.class);
                AnalyticsTracker.trackRegistrationKoOk();
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host must be a BaseActivity or null. Any other activity type makes this cast throw.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.setupActionBar(R.string.toolbar_registration_title, false);
        }
        AnalyticsTracker.showRegistrationKoScreen();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_failure_registration_dialog, viewGroup, false);
        // The message is filled on the freshly inflated view before it is returned, so it is
        // already set when the view is first shown.
        showErrorMessage(inflate);
        Button button = inflate.findViewById(R.id.dialog_failure_logged_in_button);
        this.loggedInButton = button;
        button.setOnClickListener(this);
        return inflate;
    }
}
