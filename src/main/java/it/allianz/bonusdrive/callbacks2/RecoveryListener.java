package it.allianz.bonusdrive.callbacks2;

import it.allianz.bonusdrive.callbacks.ScenarioCallback;

/**
 * Registration outcome: onRegistrationSuccess on success, otherwise an error string.
 */
public interface RecoveryListener extends ScenarioCallback {
    void onRegistrationSuccess();
    void onRegistrationError(String error);
}
