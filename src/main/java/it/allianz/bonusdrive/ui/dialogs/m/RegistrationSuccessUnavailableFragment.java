/*
 * Shows a fixed registration outcome screen and records an analytics screen view once per fragment
 * creation. Tapping the link text opens a web address taken from string resources, through
 * ExternalIntents.
 */
package it.allianz.bonusdrive.ui.dialogs.m;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;

public class RegistrationSuccessUnavailableFragment extends Fragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs in onCreate rather than onCreateView, so rebuilding only the view does not record
        // the screen a second time.
        AnalyticsTracker.showRegistrationKoFinalScreen();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_successfully_registration_but_not_available_dialog, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.dialog_successfully_but_not_available_link_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is looked up from the user_without_contract_website_link string resource
                // at tap time, not when the view is created.
                ExternalIntents.openUrl(RegistrationSuccessUnavailableFragment.this.getActivity(), RegistrationSuccessUnavailableFragment.this.getString(R.string.user_without_contract_website_link));
            }
        });
        return inflate;
    }
}
