package it.allianz.bonusdrive.callbacks2;

import it.allianz.bonusdrive.model.AuthenticationData;

/**
 * Outcome of an authentication: onPublishData carries the data, onPublishError carries no detail.
 */
public interface ErrorListener {

    public void onPublishData(AuthenticationData authData);
    public void onPublishError();
}
