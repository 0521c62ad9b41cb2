package app.api.callback;

import f.a.a.u;

/**
 * Reports the outcome as a success message or an error.
 */
public interface TripPointListener {
    void onError(u error);

    void onSuccess(String message);
}
