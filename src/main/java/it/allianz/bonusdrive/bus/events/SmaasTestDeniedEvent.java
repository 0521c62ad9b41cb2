package it.allianz.bonusdrive.bus.events;

import it.allianz.bonusdrive.messaging.events.AppEvent;

/**
 * The user declined the SMaaS test; SmaasTestHandler records the refusal.
 */
public class SmaasTestDeniedEvent extends AppEvent {
}
