package it.allianz.bonusdrive.discount;

import f.a.a.u;

/**
 * Receives the outcome of an asynchronous discount load.
 */
public interface DiscountCallback {
  void onLoaded(final DiscountProvider data);

  void onFailure(final u e);
}
