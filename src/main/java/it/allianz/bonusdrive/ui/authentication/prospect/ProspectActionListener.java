package it.allianz.bonusdrive.ui.authentication.prospect;

import app.api.model.LoginStatus;
import it.allianz.bonusdrive.devicesync.CheckProspectResponse;

/**
 * Outcome of a prospect login (plate check, then SSO login).
 */
public interface ProspectActionListener {

    /**
     * code: the backend's description code (routes to a screen), or "GENERIC_ERROR".
     */
    void onError(String code, String message);

    void onAlreadyAllianzMotor(CheckProspectResponse.CustomerAZ customer, String licensePlate);

    void onLoginCompleted();

    void onLicensePlateMismatch();

    /**
     * The login answered for another device than this one.
     */
    void onSessionMismatch(LoginStatus status);
}
