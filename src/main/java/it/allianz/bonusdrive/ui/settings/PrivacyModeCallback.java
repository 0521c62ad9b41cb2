/*
 * Keeps SettingsFragment's privacy switch in step with the server reply to a privacy-mode update,
 * for the value given at construction. On success the switch is set to that value. On an error
 * accepted by BackendManager.handleCertificateError, the switch is set back to the opposite value
 * and a generic error snackbar is shown. Each path detaches privacyChangeListener while it sets
 * the switch, so the change made here does not send another update, and then reattaches it.
 */
package it.allianz.bonusdrive.ui.settings;

import android.app.Activity;
import android.view.View;

import app.api.callback.TripPointListener;

import com.android.volley.VolleyError;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.backend.BackendManager;

import timber.log.Timber;

class PrivacyModeCallback implements TripPointListener {

    final SettingsFragment fragment;
    final boolean enabled;

    PrivacyModeCallback(SettingsFragment sf, boolean enabled) {
        this.fragment = sf;
        this.enabled = enabled;
    }

    @Override
    public void onError(VolleyError error) {
        // Errors for which handleCertificateError returns false get no handling here, so the
        // switch keeps the position the user gave it.
        if (BackendManager.handleCertificateError(error)) {
            fragment.privacySwitch.setOnCheckedChangeListener(null);
            fragment.privacySwitch.setChecked(!enabled);
            fragment.privacySwitch.setOnCheckedChangeListener(fragment.privacyChangeListener);
            View fragmentContainer = fragment.getView();
            Activity activity = fragment.getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity)fragment.getActivity()).showSnackbar(fragmentContainer,
                        activity.getString(R.string.generic_error_label));
            }
            Timber.tag(SettingsFragment.TAG).e(error,"privacy mode not set: ");
        }
    }

    @Override
    public void onSuccess(String arg) {
        fragment.privacySwitch.setOnCheckedChangeListener(null);
        fragment.privacySwitch.setChecked(enabled);
        fragment.privacySwitch.setOnCheckedChangeListener(fragment.privacyChangeListener);
        Timber.d("privacy mode changed: %s",enabled);
    }
}
