package it.allianz.bonusdrive.callbacks;

public interface ScenarioCallback {
    /**
     * The request could not reach the server.
     */
    void onNetworkError();
}
