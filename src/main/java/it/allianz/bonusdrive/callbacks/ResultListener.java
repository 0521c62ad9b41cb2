package it.allianz.bonusdrive.callbacks;

import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.model.Quotation;

/**
 * Receives a result (the provider, the quotation and, when the quotation failed, its message) or
 * a status message.
 */
public interface ResultListener {

    void onStatus(String message);

    void onResult(final DiscountProvider currentStatus, Quotation quotation, String errorMessage);

}
