package it.allianz.bonusdrive.bus.events;

import it.allianz.bonusdrive.messaging.events.AppEvent;

/**
 * The user accepted the SMaaS test; SmaasTestHandler registers the participation.
 */
public class SmaasTestAcceptedEvent extends AppEvent {
}
