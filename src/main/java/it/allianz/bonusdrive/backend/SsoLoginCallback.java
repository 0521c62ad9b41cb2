/*
 * Receives the SSO login outcome for one prospect check. A status whose device id differs from the
 * id that was sent is rejected as a session mismatch. Otherwise the manager's fast-quotation flag
 * picks the path. Fast quotation updates the session and notifies at once. A prospect user first
 * saves MQTT parameters and activates an MQTT session, and completeLogin runs later through
 * SsoRegistrationCallback. Any other user type goes straight to completeLogin.
 */
package it.allianz.bonusdrive.backend;

import app.api.callback.SessionListener;
import app.api.model.LoginStatus;

import com.android.volley.VolleyError;
import timber.log.Timber;

import it.allianz.bonusdrive.MqttSessionHelper;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.devicesync.CheckProspectResponse;
import it.allianz.bonusdrive.model.AuthenticationData;
import it.allianz.bonusdrive.model.MqttLoginRequest;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.model.ProspectAccountData;

class SsoLoginCallback implements SessionListener {

    final ProspectLoginCallback parent;
    final Prospect prospect;
    final CheckProspectResponse response;

    SsoLoginCallback(ProspectLoginCallback parent, Prospect prospect, CheckProspectResponse response) {
        this.parent = parent;
        this.prospect = prospect;
        this.response = response;
    }

    @Override
    public void onServerError(String s, String s1) {
        // Server errors are logged and reported to the listener.
        Timber.d("onLoginWithSSOError - status = " + s + " - detail = " + s1);
        // Unlike onException, a server error leaves the stored account data in place.
        String secondaryMessage = parent.backendManager.context.getString(R.string.debug_error_secondary_message,
                "/login-with-sso", s + " - " + s1);
        parent.listener.onError("GENERIC_ERROR", secondaryMessage);
    }

    @Override
    public void onException(VolleyError e) {

        // Certificate errors skip both the listener call and the account reset.
        if (!BackendManager.handleCertificateError(e)) {
            return;
        }
        String secondaryMessage = parent.backendManager.context.getString(R.string.debug_error_secondary_message,
                "/login-with-sso", e.toString());
        parent.listener.onError("GENERIC_ERROR", secondaryMessage);
        // The reset runs after the listener is told, so during onError the old account data is
        // still stored.
        SessionManager.getInstance().setProspectAccountData(new ProspectAccountData());
    }


    @Override
    public void onLoginStatus(LoginStatus loginStatus) {

        // parent.deviceId is the id sent with the prospect check, not the prospect token now held
        // in the manager's deviceId field.
        if (!parent.deviceId.equals(loginStatus.deviceId)) {
            //session error
            SessionManager.getInstance().setProspectAccountData(new ProspectAccountData());
            parent.listener.onSessionMismatch(loginStatus);
            return;
        }

        String ticketId = loginStatus.ticketId;
        if (!parent.backendManager.fastQuotation) {

            Timber.d("NOT FOR FASTQUOTATION");
            if ("PROSPECT".equals(loginStatus.userType)) {

                String idProduct = prospect.getPlate();
                // The plate fills both product-id slots, and parent.birthDate holds the password
                // that was passed to requestSsoLogin.
                MqttLoginRequest mqttLoginRequest = new MqttLoginRequest(false, idProduct, parent.birthDate, idProduct);
                PersistenceManager.saveMqttLoginParameters(mqttLoginRequest);


                MqttSessionHelper.activateSession(parent.backendManager.deviceId, loginStatus.userId, idProduct,
                        loginStatus.mqttTopic, ticketId, new SsoRegistrationCallback(this, ticketId, loginStatus));
            } else {
                parent.backendManager.completeLogin(ticketId, prospect, loginStatus,
                        response, parent.listener);
            }

        } else {
            // Cleared before anything else, so later SSO logins take the normal path.
            parent.backendManager.fastQuotation = false;
            Timber.d("FOR FASTQUOTATION");

            // Same steps as completeLogin, except that no keep-alive session is started and no
            // logged-in flag is set.
            prospect.setOmtmxLoginStatus(loginStatus);
            SessionManager.getInstance().updateProspect(prospect, response.customerAZ);
            AuthenticationData dataObject = loginStatus.dataObject;
            dataObject.ticketId = ticketId;
            MainController.initCustomer(parent.backendManager.context, dataObject);
            parent.listener.onLoginCompleted();

        }

    }


}
