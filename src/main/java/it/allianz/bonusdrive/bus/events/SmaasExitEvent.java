package it.allianz.bonusdrive.bus.events;

import it.allianz.bonusdrive.messaging.events.AppEvent;

/**
 * The participant quits the SMaaS test; SmaasTestHandler deletes the participation.
 */
public class SmaasExitEvent extends AppEvent {
}
