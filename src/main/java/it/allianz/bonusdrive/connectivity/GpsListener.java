/*
 * Receives NetworkStateMonitor's GPS flag on registration and on each refresh.
 */
package it.allianz.bonusdrive.connectivity;

public interface GpsListener {
    void onGpsChanged(boolean gpsEnabled);
}
