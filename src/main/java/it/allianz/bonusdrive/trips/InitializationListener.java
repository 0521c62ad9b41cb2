/*
 * Receives the initializer after its availability check answers; call isReady on it to read the
 * result.
 */
package it.allianz.bonusdrive.trips;

public interface InitializationListener {
    void onReady(ConnectionInitializer ci);
}
