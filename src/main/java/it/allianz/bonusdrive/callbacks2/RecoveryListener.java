package it.allianz.bonusdrive.callbacks2;

import it.allianz.bonusdrive.callbacks.ScenarioCallback;

/**
 * Recovery outcome: onRecoverySent on success, otherwise an error string.
 */
public interface RecoveryListener extends ScenarioCallback {
    void onRecoverySent();
    void onRecoveryError(String error);
}
