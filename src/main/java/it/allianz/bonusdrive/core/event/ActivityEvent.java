package it.allianz.bonusdrive.core.event;

import it.allianz.bonusdrive.messaging.events.AppEvent;

/**
 * Posted when a screen comes to the foreground; SystemEventsHandler answers with a
 * SystemCheckEvent carrying the backend's system alert.
 */
public class ActivityEvent extends AppEvent {
}
