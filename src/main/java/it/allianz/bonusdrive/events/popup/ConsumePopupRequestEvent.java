package it.allianz.bonusdrive.events.popup;

import it.allianz.bonusdrive.messaging.events.AppEvent;

/**
 * Asks SystemEventsHandler for the post-login notice of the popup service.
 */
public class ConsumePopupRequestEvent extends AppEvent {
}
