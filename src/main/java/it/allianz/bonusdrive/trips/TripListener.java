package it.allianz.bonusdrive.trips;

import com.android.volley.VolleyError;

/**
 * Receives the result of a RemoteTripSource download: either the filled source or the network
 * error.
 */
public interface TripListener {
    void onTripsLoaded(AbstractTripSource tripSource);

    void onError(VolleyError errorInfo);
}
