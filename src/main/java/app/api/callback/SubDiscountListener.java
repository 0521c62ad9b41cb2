/*
 * Callback for a SubDiscount lookup, with a separate case for no result.
 */
package app.api.callback;

import app.api.model.SubDiscount;

public interface SubDiscountListener {
    void onSubDiscount(SubDiscount subDiscount);
    void onNoSubDiscount();
}
