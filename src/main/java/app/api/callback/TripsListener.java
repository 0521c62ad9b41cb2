/*
 * Callback for a trip list request: a Trip array or a Volley error.
 */
package app.api.callback;

import app.api.model.Trip;
import com.android.volley.VolleyError;

public interface TripsListener {
    void onTrips(Trip[] trips);
    void onError(VolleyError error);
}
