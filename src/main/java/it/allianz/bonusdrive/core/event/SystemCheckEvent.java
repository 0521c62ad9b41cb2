package it.allianz.bonusdrive.core.event;

import it.allianz.bonusdrive.messaging.events.AppEvent;

/**
 * The system status: the alert's message (null when there is none) and whether it blocks the app.
 */
public class SystemCheckEvent extends AppEvent {
    private final String message;
    private final boolean blocking;

    public SystemCheckEvent(String message, boolean blocking) {
        this.message = message;
        this.blocking = blocking;
    }

    public String getMessage() {
        return message;
    }

    public boolean isBlocking() {
        return blocking;
    }
}
