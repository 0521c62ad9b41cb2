/*
 * Callback that receives one Discount; it has no error path at all.
 */
package app.api.callback;

import app.api.model.Discount;

public interface DiscountListener {
    void onDiscount(Discount discount);
}
