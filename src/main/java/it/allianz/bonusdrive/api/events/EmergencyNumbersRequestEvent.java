package it.allianz.bonusdrive.api.events;

import it.allianz.bonusdrive.messaging.events.AppEvent;

/**
 * Asks SystemEventsHandler for the emergency numbers; the answer is an
 * EmergencyNumbersResponseEvent with the same source.
 */
public class EmergencyNumbersRequestEvent extends AppEvent {
    private boolean forceReload;

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    public boolean isForceReload() {
        return forceReload;
    }
}
