/*
 * Serves a fixed sample trip, parsed from an embedded JSON string, without sending any request,
 * and takes the driven distance from a ProspectCounter. It never reports emptiness or errors, has
 * no prospect trip, ignores duration updates and does not support building a PageSelection.
 */
package it.allianz.bonusdrive.discount;

import app.network.GsonFactory;

import app.api.model.Discount;

import it.allianz.bonusdrive.callbacks.PageSelection;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectCounter;

public class SampleDiscountProvider extends DiscountProvider {
  /**
   * Read on each getDrivenDistance call, so any change to its count shows up at once.
   */
  private ProspectCounter prospect;

  public SampleDiscountProvider(final ProspectCounter prospect) {
    this.prospect = prospect;
  }

  @Override
  public Discount[] getTrips() {
    // The string is parsed again on every call, so each call returns new Discount objects; the
    // array holds one trip.
    String s = "[{\"tripId\":\"57823|2015-09-01|2016-07-03\",\"startDate\":\"2015-08-31 22:00:00.000Z\",\"endDate\":\"2016-07-02 22:00:00.000Z\",\"targetDistance\":300.0,\"drivenDistance\":112.18,\"lastUpdate\":\"2015-09-04 11:22:37.000Z\",\"discount\":1.0,\"close\":true,\"subDiscountList\":[{\"name\":\"discountPPU\",\"value\":0.0,\"maxValue\":10.0,\"scoringFactor\":3.0,\"scoringFactorMin\":0.0,\"scoringFactorMax\":2.0,\"indicators\":[{\"key\":\"drivenDistance\",\"value\":511.18},{\"key\":\"avgDistanceDay\",\"value\":170.39333},{\"key\":\"forecastDistance\",\"value\":52310.75333}]},{\"name\":\"discountPAYD\",\"value\":0.0,\"maxValue\":10.0,\"scoringFactor\":3.0,\"scoringFactorMin\":0.0,\"scoringFactorMax\":2.0,\"indicators\":[{\"key\":\"kmWeekendNight\",\"value\":0.0},{\"key\":\"kmWeekendDay\",\"value\":0.0},{\"key\":\"kmWorkdayDay\",\"value\":51.0},{\"key\":\"kmCity\",\"value\":7.0},{\"key\":\"kmCountry\",\"value\":86.0},{\"key\":\"kmWorkdayNight\",\"value\":49.0},{\"key\":\"kmHighway\",\"value\":7.0}]},{\"name\":\"discountSpeedLimits\",\"value\":0.0,\"maxValue\":9.0,\"scoringFactor\":3.0,\"scoringFactorMin\":0.0,\"scoringFactorMax\":2.0,\"indicators\":[{\"key\":\"speedlimitExceeded\",\"value\":35.63}]},{\"name\":\"discountHarshEvents\",\"value\":1.0,\"maxValue\":1.0,\"scoringFactor\":1.0,\"scoringFactorMin\":0.5,\"scoringFactorMax\":1.0,\"indicators\":[{\"key\":\"harshEvents\",\"value\":0.0}]}]}]";
    return GsonFactory.createGson(false).fromJson(s, Discount[].class);
  }

  @Override
  public int getDrivenDistance() {
    return prospect.count;
  }

  @Override
  public PageSelection createDiscount(final Discount trip) {
    // Callers must not build pages from this provider, because this method always throws.
    throw new RuntimeException("Not implemented");
  }

  @Override
  public Discount getLastTrip() {
    // The last trip and the current trip are both the single sample trip.
    return getTrips()[0];
  }

  @Override
  public Discount getCurrentTrip() {
    return getLastTrip();
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public boolean hasError() {
    return false;
  }

  @Override
  public Discount getProspectTrip() {
    // No prospect trip is offered, so callers must handle null.
    return null;
  }

  @Override
  public void updateDiscount(final int durationMonths, final Discount discount) {
  }
}
