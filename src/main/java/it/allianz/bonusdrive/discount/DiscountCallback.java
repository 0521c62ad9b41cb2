/*
 * Receives the result of loading discounts: the loaded provider, or the Volley error.
 */
package it.allianz.bonusdrive.discount;

import com.android.volley.VolleyError;

public interface DiscountCallback {
  void onLoaded(final DiscountProvider data);

  void onFailure(final VolleyError e);
}
