/*
 * Confirm and cancel callback that the trip screen's message dialogs report to.
 */
package it.allianz.bonusdrive.ui.myjourney;

public interface TripActionCallback {
    void onConfirm();

    void onCancel();
}
