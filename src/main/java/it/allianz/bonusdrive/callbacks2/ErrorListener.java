package it.allianz.bonusdrive.callbacks2;

import it.allianz.bonusdrive.model.AuthenticationData;

/**
 * Outcome of an authentication: onSuccess carries the data, onError carries no detail.
 */
public interface ErrorListener {

    public void onSuccess(AuthenticationData authData);
    public void onError();
}
