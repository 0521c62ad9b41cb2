/*
 * Shows the registration success screen, whose confirm button logs the newly registered customer
 * in and then opens the profile screen. The email and password come from the customer form held on
 * the shared BackendManager instance. The fragment passes itself as the login callback:
 * onLoginSuccess starts MyProfileActivity and onLoginError enables the button again. loginService
 * is assigned in onCreate, so onClick relies on onCreate having run first.
 */
package it.allianz.bonusdrive.ui.dialogs.m;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.RegistrationForm;
import it.allianz.bonusdrive.callbacks2.CancelListener;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.ui.myprofile.MyProfileActivity;
import timber.log.Timber;

public class RegistrationSuccessFragment extends Fragment implements View.OnClickListener, CancelListener {
    private static final String TAG = RegistrationSuccessFragment.class.getSimpleName();
    private Button confirmButton;
    /**
     * Singleton taken in onCreate. Its customer field supplies the credentials when the button is
     * tapped.
     */
    private BackendManager loginService;

    @Override
    public void onLoginSuccess() {
        Timber.d("Login successfully");
        // Opens the profile screen on top of the host activity. The host activity is not finished.
        startActivity(new Intent(getActivity(), MyProfileActivity.class));
    }

    @Override
    public void onLoginError(int i) {
        Timber.d("Login Failed");
        // The error code is not used. Only the button state is restored, so the user can tap again
        // to retry.
        this.confirmButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        if (this.confirmButton == view) {
            // Disabled to block repeat taps while the login is in flight. onLoginError
            // enables it again, and a null form leaves it enabled.
            this.confirmButton.setEnabled(false);
            // Read from the backend singleton at tap time rather than kept in this fragment, so it
            // reflects whatever form the singleton holds at that moment.
            RegistrationForm registrationForm = this.loginService.customer;
            if (registrationForm != null) {
                Timber.tag(TAG).d(registrationForm.getEmail());
                // Recorded on the tap, before the login result is known.
                AnalyticsTracker.trackRegistrationOk();
                this.loginService.loginCustomer(registrationForm.getEmail(), registrationForm.getPassword(), this);
            } else {
                this.confirmButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The instanceof test also rejects null, so a detached fragment or a different host type
        // just skips the toolbar setup.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setupActionBar(R.string.toolbar_registration_title, false);
        }
        this.loginService = BackendManager.getInstance();
        AnalyticsTracker.showRegistrationDScreen();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_successfully_registration_dialog, viewGroup, false);
        Button button = inflate.findViewById(R.id.dialog_successfully_registration_button);
        this.confirmButton = button;
        button.setOnClickListener(this);
        // Makes sure the button starts enabled on every new view, whatever state the layout
        // declares.
        this.confirmButton.setEnabled(true);
        return inflate;
    }
}
