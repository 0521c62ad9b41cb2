/*
 * Callback pair receiving either a parsed Quotation or a Volley error.
 */
package it.allianz.bonusdrive.quotation;

import com.android.volley.VolleyError;

import it.allianz.bonusdrive.model.Quotation;

public interface QuotationCallback {

    void onSuccess(Quotation quotation);

    void onError(VolleyError error);
}
