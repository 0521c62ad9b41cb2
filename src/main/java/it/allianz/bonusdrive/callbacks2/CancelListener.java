package it.allianz.bonusdrive.callbacks2;

/**
 * Outcome of a customer login: success, or an error code (0 service moved, 1 wrong credentials,
 * 2 any other failure).
 */
public interface CancelListener {

    public void onLoginError(int code);
    public void onLoginSuccess();
}
