/*
 * Receives NetworkStateMonitor's data flag on registration and on each refresh.
 */
package it.allianz.bonusdrive.connectivity;

public interface MobileDataListener {
    void onMobileDataChanged(boolean mobileDataEnabled);
}
