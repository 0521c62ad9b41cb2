package it.allianz.bonusdrive.messaging.events;

/**
 * Asks UserSyncHandler to sync the push registration with the PNE service before a logout; it
 * answers with a UserSyncResponseEvent.
 */
public class LogoutRequestEvent extends AppEvent {
}
