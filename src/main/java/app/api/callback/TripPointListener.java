/*
 * Callback for a trip point request: a message on success or a Volley error.
 */
package app.api.callback;

import com.android.volley.VolleyError;

public interface TripPointListener {
    void onError(VolleyError error);

    void onSuccess(String message);
}
