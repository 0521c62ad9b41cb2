package app.api.callback;

import app.api.model.Trip;
import f.a.a.u;

/**
 * Delivers the whole trip array at once, or an error.
 */
public interface TripsListener {
    void onTrips(Trip[] trips);
    void onError(u error);
}
