/*
 * Reports the outcome of quitting the SMaaS test as a status string fixed at construction.
 */
package it.allianz.bonusdrive.bus.events;

import it.allianz.bonusdrive.messaging.events.AppEvent;

/**
 * SmaasTestHandler's answer to a SmaasExitEvent: "base.status.fail" when the exit failed.
 */
public class SmaasTestTermsResponseEvent extends AppEvent {
    public static final String STATUS_OK = "base.status.ok";
    public static final String STATUS_FAIL = "base.status.fail";

    /**
     * Any string is accepted here; compare it with STATUS_OK or STATUS_FAIL.
     */
    private final String status;

    public SmaasTestTermsResponseEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
