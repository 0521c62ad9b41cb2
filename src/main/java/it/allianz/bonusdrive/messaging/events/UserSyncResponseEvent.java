/*
 * Reports whether the push sync finished; it is also true when no call was needed.
 */
package it.allianz.bonusdrive.messaging.events;

/**
 * UserSyncHandler's answer to a LogoutRequestEvent.
 */
public class UserSyncResponseEvent extends AppEvent {
    private final boolean success;

    public UserSyncResponseEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
