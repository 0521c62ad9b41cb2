/*
 * Waits for the MQTT session activation that SsoLoginCallback starts for prospect users, then ends
 * the login through completeLogin with the ticket, prospect, login status and response gathered
 * along the chain.
 */
package it.allianz.bonusdrive.backend;

import app.api.model.LoginStatus;

import it.allianz.bonusdrive.MqttSessionHelper;

class SsoRegistrationCallback implements MqttSessionHelper.SessionCallback {

    final SsoLoginCallback parent;
    final String ticketId;
    final LoginStatus loginStatus;

    SsoRegistrationCallback(SsoLoginCallback parent, String ticketId, LoginStatus loginStatus) {
        this.parent = parent;
        this.ticketId = ticketId;
        this.loginStatus = loginStatus;
    }

    @Override
    public void onComplete() {
        ProspectLoginCallback ancestor = parent.parent;
        ancestor.backendManager.completeLogin(ticketId, parent.prospect, loginStatus,
                parent.response, ancestor.listener);
    }

}
