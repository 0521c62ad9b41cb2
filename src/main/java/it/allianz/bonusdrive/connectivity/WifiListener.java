/*
 * Receives NetworkStateMonitor's Wi‑Fi radio flag on registration and on each refresh.
 */
package it.allianz.bonusdrive.connectivity;

public interface WifiListener {
    void onWifiChanged(boolean wifiEnabled);
}
