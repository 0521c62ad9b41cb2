/*
 * Wraps whether recording the refusal of the SMaaS test succeeded, as a flag fixed when the event
 * is built.
 */
package it.allianz.bonusdrive.bus.events;

import it.allianz.bonusdrive.messaging.events.AppEvent;

/**
 * SmaasTestHandler's answer to a SmaasTestDeniedEvent.
 */
public class SmaasTestDenyResponseEvent extends AppEvent {
    private final boolean success;

    public SmaasTestDenyResponseEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
