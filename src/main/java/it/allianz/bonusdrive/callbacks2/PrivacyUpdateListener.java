/*
 * Callback for saving privacy details: the updated PrivacyDetails on success, otherwise an error
 * string.
 */
package it.allianz.bonusdrive.callbacks2;

import it.allianz.bonusdrive.callbacks.ScenarioCallback;
import it.allianz.bonusdrive.model.PrivacyDetails;

public interface PrivacyUpdateListener extends ScenarioCallback {
    void onPrivacyUpdated(PrivacyDetails pd);
    void onPrivacyUpdateError(String error);
}
