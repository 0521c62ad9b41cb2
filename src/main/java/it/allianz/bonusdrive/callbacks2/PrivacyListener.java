/*
 * Callback for loading privacy details: the loaded PrivacyDetails on success, otherwise an error
 * string.
 */
package it.allianz.bonusdrive.callbacks2;

import it.allianz.bonusdrive.callbacks.ScenarioCallback;
import it.allianz.bonusdrive.model.PrivacyDetails;

public interface PrivacyListener extends ScenarioCallback {
    void onPrivacyLoaded(PrivacyDetails pd);
    void onPrivacyError(String error);
}
