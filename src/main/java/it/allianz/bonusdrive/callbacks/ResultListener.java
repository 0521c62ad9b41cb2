package it.allianz.bonusdrive.callbacks;

import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.model.Quotation;

/**
 * Receives status messages and failures, together with the provider's current state.
 */
public interface ResultListener {

    void onStatus(String message);

    void onFailure(final DiscountProvider currentStatus, Quotation quotation, String errorMessage);

}
