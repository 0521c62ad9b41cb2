/*
 * Abstract source of discount data for the screens: trips, driven distance, empty and error state,
 * building a PageSelection for a trip, and storing a chosen duration.
 */
package it.allianz.bonusdrive.discount;

import app.api.model.Discount;

import it.allianz.bonusdrive.callbacks.PageSelection;

public abstract class DiscountProvider {

  public abstract Discount[] getTrips();

  public abstract Discount getLastTrip();

  public abstract Discount getProspectTrip();

  public abstract Discount getCurrentTrip();

  public abstract boolean isEmpty();

  public abstract boolean hasError();

  public abstract int getDrivenDistance();

  public abstract PageSelection createDiscount(final Discount trip);

  public abstract void updateDiscount(int durationMonths, Discount discount);
}
