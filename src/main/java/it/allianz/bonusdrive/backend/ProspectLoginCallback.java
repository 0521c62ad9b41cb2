/*
 * Handles the prospect-check response for requestSsoLogin. On an "OK" result it stores the
 * prospect token as the manager's deviceId and starts the SSO login, with SsoLoginCallback taking
 * the outcome. Any other result clears the session prospect and reports the description to the
 * listener.
 */
package it.allianz.bonusdrive.backend;

import app.api.request2.LoginClient;

import com.android.volley.Response;
import timber.log.Timber;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.devicesync.CheckProspectResponse;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectActionListener;

class ProspectLoginCallback implements Response.Listener<CheckProspectResponse> {

    final BackendManager backendManager;
    final String deviceId;
    /**
     * Receives the password argument from requestSsoLogin; SsoLoginCallback later passes it into
     * the MQTT login parameters.
     */
    final String birthDate;
    final ProspectActionListener listener;
    final String licensePlate;

    ProspectLoginCallback(BackendManager backendManager, String deviceId, String birthDate, ProspectActionListener listener, String licensePlate) {
        this.backendManager = backendManager;
        this.deviceId = deviceId;
        this.birthDate = birthDate;
        this.listener = listener;
        this.licensePlate = licensePlate;
    }

    @Override
    public void onResponse(final CheckProspectResponse response) {

        Timber.d("On Login prospect Success. Response: %s", response.toString());
        final CheckProspectResponse.CheckProspectResult checkProspectResult = response.checkProspectResult;
        if (checkProspectResult.getResult().equals("OK")) {
            Prospect prospect = response.prospect;
            Timber.d("user IS prospect: %s", prospect);

            LoginClient loginClient = new LoginClient(backendManager.context);
            // The token is written to the manager before loginWithSSO, so MQTT activation,
            // updateDeviceId and requestFastQuotation read it afterwards.
            backendManager.deviceId = prospect.getToken();
            loginClient.loginWithSSO(backendManager.deviceId, new SsoLoginCallback(this, prospect, response));
        } else {
            //clear previous account
            SessionManager.getInstance().updateProspect(null, response.customerAZ);
            // A null description becomes "GENERIC_ERROR", since a switch on a null String would
            // throw NullPointerException.
            final String description = checkProspectResult.getDescription() != null ? checkProspectResult.getDescription() : "GENERIC_ERROR";
            Timber.d("ErrorDescription: %s", description);
            // Recognised descriptions only add a side action. Every non-OK result still reaches
            // onError below, so the first case's listener call is followed by onError as well.
            switch (description) {
                case "ALREADY_ALLIANZ_MOTOR":
                    listener.onAlreadyAllianzMotor(response.customerAZ, licensePlate);
                    Timber.d("CustomerAZ Data: %s", response.customerAZ);
                    break;
                case "SWITCH_PROSPECT_TO_CUSTOMER":
                    PersistenceManager.saveProspectToCustomerSwitchStatus(1);
                    break;
                default:
            }
            String secondaryMessage = backendManager.context.getString(R.string.debug_error_secondary_message, "/servizi-area-personale/checkProspect", response.toString());
            listener.onError(description, secondaryMessage);
        }
    }

}
