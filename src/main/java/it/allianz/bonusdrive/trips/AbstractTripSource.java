/*
 * Common contract for trip sources: getTrips returns the trips that are already loaded, loadTrip
 * reports a single trip through a listener, and searchTrips receives a list of trip ids to delete.
 */
package it.allianz.bonusdrive.trips;

import app.api.callback.MessageListener;
import app.api.callback.SingleTripListener;
import app.api.model.Trip;

import java.util.ArrayList;

public abstract class AbstractTripSource {
    public abstract void searchTrips(String[] tripIdsToDelete, MessageListener callback);
    public abstract void loadTrip(String tripId, SingleTripListener callback);
    public abstract ArrayList<Trip> getTrips();
}
