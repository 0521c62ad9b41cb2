package it.allianz.bonusdrive.callbacks2;

/**
 * Outcome of a password recovery request.
 */
public interface ProgressListener {
    void onPasswordRecovered();
    void onPasswordRecoveryFailed();
}
