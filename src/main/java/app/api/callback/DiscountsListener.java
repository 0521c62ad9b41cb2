package app.api.callback;

import app.api.model.Discount;
import f.a.a.u;

/**
 * Delivers the whole discount array at once, or an error.
 */
public interface DiscountsListener {
    void onDiscounts(Discount[] discounts);
    void onError(u error);
}
