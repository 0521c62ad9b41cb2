package it.allianz.bonusdrive.callbacks2;

/**
 * Cancellation callback, reported either with an int code or with none.
 */
public interface CancelListener {

    public void onCancelWithCode(int code);
    public void onCancel();
}
