package it.allianz.bonusdrive.events.popup;

import android.text.TextUtils;

import it.allianz.bonusdrive.messaging.events.AppEvent;
import it.allianz.bonusdrive.model.api.alert.DataEntry;

/**
 * The popup service's notice, or none (a null entry) when the call failed or there is nothing to
 * show.
 */
public class ConsumePopupResponseEvent extends AppEvent {
    private final DataEntry popup;

    public ConsumePopupResponseEvent(DataEntry popup) {
        this.popup = popup;
    }

    public boolean hasPopup() {
        return popup != null && !TextUtils.isEmpty(popup.getMessage());
    }

    public String getPopupTitle() {
        return popup != null ? popup.getTitle() : null;
    }

    public String getPopupMessage() {
        return popup != null ? popup.getMessage() : null;
    }

    public boolean isPopupBlocking() {
        return popup != null && popup.isBlocking();
    }
}
