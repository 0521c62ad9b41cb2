/*
 * Carries a list of emergency numbers back to the asker as a bus event; the list reference is kept
 * as given, with no copy or null check.
 */
package it.allianz.bonusdrive.api.events;

import java.util.List;

import it.allianz.bonusdrive.messaging.events.AppEvent;
import it.allianz.bonusdrive.model.EmergencyNumber;

public class EmergencyNumbersResponseEvent extends AppEvent {
    private final List<EmergencyNumber> emergencyNumbers;

    public EmergencyNumbersResponseEvent(List<EmergencyNumber> emergencyNumbers) {
        this.emergencyNumbers = emergencyNumbers;
    }

    public List<EmergencyNumber> getEmergencyNumbers() {
        return emergencyNumbers;
    }
}
