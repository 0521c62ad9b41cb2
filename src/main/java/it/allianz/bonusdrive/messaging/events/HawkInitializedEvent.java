package it.allianz.bonusdrive.messaging.events;

/**
 * Posted by the Application once Hawk storage has been set up (or failed to).
 */
public class HawkInitializedEvent extends AppEvent {
    private final boolean ready;

    public HawkInitializedEvent(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
