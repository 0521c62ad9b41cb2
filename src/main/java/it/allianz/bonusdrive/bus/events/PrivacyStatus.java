/*
 * Wraps whether registering the SMaaS participation succeeded, as a flag fixed when the event is
 * built.
 */
package it.allianz.bonusdrive.bus.events;

import it.allianz.bonusdrive.messaging.events.AppEvent;

/**
 * SmaasTestHandler's answer to a SmaasTestAcceptedEvent.
 */
public class PrivacyStatus extends AppEvent {
    private final boolean success;

    public PrivacyStatus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
