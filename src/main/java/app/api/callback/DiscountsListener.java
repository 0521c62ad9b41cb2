/*
 * Callback for a discount list request, with Volley errors reported through a separate method.
 */
package app.api.callback;

import app.api.model.Discount;
import com.android.volley.VolleyError;

public interface DiscountsListener {
    void onDiscounts(Discount[] discounts);
    void onError(VolleyError error);
}
