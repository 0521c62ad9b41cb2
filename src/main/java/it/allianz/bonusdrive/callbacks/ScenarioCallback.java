package it.allianz.bonusdrive.callbacks;

public interface ScenarioCallback {
    /**
     * Takes no arguments and returns nothing, so it only signals completion.
     */
    void onResult();
}
