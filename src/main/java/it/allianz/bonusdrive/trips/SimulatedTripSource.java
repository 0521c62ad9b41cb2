/*
 * Offline trip source that builds 30 fake trips in its constructor from the current time. loadTrip
 * looks a trip up by id in that list and answers before returning, and getTrips returns the list
 * itself.
 */
package it.allianz.bonusdrive.trips;

import app.api.callback.MessageListener;
import app.api.callback.SingleTripListener;
import app.api.model.Trip;
import app.api.model.TripProperties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SimulatedTripSource extends AbstractTripSource {

    ArrayList<Trip> trips;

    public SimulatedTripSource() {
        trips = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        // For example, with k = 2 the trip has distance 3.136, starts 1,000,000,000 ms before now,
        // ends 800,000,000 ms before now, lasts 2 / 2.37 ≈ 0.844, averages 20.338 and has the id
        // tripID2. When k = 0 the start and end are equal.
        for (long k = 0; k < 30; k++) {
            Trip tt = new Trip();
            tt.distance = 1.136 + k;
            tt.startDate = new Date(now.getTimeInMillis() - 500000000L * k);
            tt.endDate = new Date(now.getTimeInMillis() - 400000000L * k);
            tt.duration = k / 2.37;
            tt.avgSpeed = 18.338 + k;
            tt.tripId = "tripID"+k;
            tt.tripDetails = new TripProperties();
            // The distance is split across road types; for k = 0 the city part is 1.136 / 3.5 ≈
            // 0.325, the country part is 1.136 / 4.5 ≈ 0.252, and the highway part is the rest, ≈
            // 0.559.
            tt.tripDetails.cityDistance = (float)( tt.distance / 3.5);
            tt.tripDetails.countryDistance = (float)(tt.distance / 4.5);
            tt.tripDetails.highwayDistance = (float)(tt.distance - tt.tripDetails.cityDistance - tt.tripDetails.countryDistance);
            trips.add(tt);
        }
    }

    @Override
    public void searchTrips(String[] tripIdsToDelete, MessageListener callback) {
    }

    @Override
    public void loadTrip(String tripId, SingleTripListener callback) {
        Trip result = null;
        // The loop does not stop at a match, so the last trip with that id wins; with the
        // generated ids there is at most one. If no trip matches, onTrip receives null.
        for(Trip tt : trips) {
            if(tt.tripId.equals(tripId)) {
                result = tt;
            }
        }
        callback.onTrip(result);
    }

    @Override
    public ArrayList<Trip> getTrips() {
        return trips;
    }
}
