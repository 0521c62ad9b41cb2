// Stand-in for the EventBuilder of the event-bus library com.baseandroid.events (not served by any
// registry), written from its callers: the settings handed to EventBus.install.
package com.baseandroid.events.builder;

public class EventBuilder {

    private boolean enabled = true;

    public static EventBuilder create() {
        return new EventBuilder();
    }

    public EventBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
