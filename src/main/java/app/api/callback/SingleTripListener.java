package app.api.callback;

import app.api.model.Trip;
import f.a.a.u;

/**
 * Receives a single trip, or an error.
 */
public interface SingleTripListener {
    void onTrip(Trip trip);
    void onError3(u error);
}
