package it.allianz.bonusdrive.callbacks2;

/**
 * Two-point progress callback: onStart when work begins, onFinish when it ends.
 */
public interface ProgressListener {
    void onStart();
    void onFinish();
}
