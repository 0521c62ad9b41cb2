/*
 * Callback for one trip's details, or the Volley error that prevented them.
 */
package app.api.callback;

import app.api.model.Trip;
import com.android.volley.VolleyError;

public interface SingleTripListener {
    void onTrip(Trip trip);
    void onTripDetailsError(VolleyError error);
}
