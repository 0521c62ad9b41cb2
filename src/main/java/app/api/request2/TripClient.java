/*
 * Trip operations over one Volley request queue: deleting trips, fetching one trip, fetching trips
 * in a date range, and checking whether a first trip exists. Each method builds its request from
 * the caller's identifiers, enqueues it and returns, and results come back through the listener
 * passed in. getTrips converts its Date bounds to strings with DateFormats before building the
 * request. The four methods differ in how failures reach the caller.
 */
package app.api.request2;

import android.content.Context;

import app.network.DateFormats;
import app.network.RequestManager;
import app.api.callback.BooleanListener;
import app.api.callback.MessageListener;
import app.api.callback.SingleTripListener;
import app.api.callback.TripsListener;
import app.api.model.Trip;
import app.api.request.CheckFirstTripRequest;
import app.api.request.DeleteTripsRequest;
import app.api.request.TripInfoDetailsRequest;
import app.api.request.TripsRequest;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import timber.log.Timber;

import java.util.Arrays;
import java.util.Date;

public class TripClient {

    private final RequestQueue requestQueue;

    public TripClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }

    /**
     * The trip id array is handed to DeleteTripsRequest as it stands; on success the listener gets
     * the server's response string through onMessage.
     */
    public void deleteTrips(String ticketId, long vehicleId, String voucherId, String obuImei, String[] tripsToDelete, final MessageListener listener) {
        DeleteTripsRequest deleteTripsRequest = new DeleteTripsRequest(
                ticketId,
                vehicleId,
                voucherId,
                obuImei,
                tripsToDelete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Timber.d("On deleteTrips Response: %s", response);
                        listener.onMessage(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logged, so a caller waiting for onMessage gets no signal when
                        // deletion fails.
                        Timber.e(error, "On deleteTrips error");
                    }
                });
        requestQueue.add(deleteTripsRequest);
    }

    /**
     * Failure goes to onTripDetailsError, unlike deleteTrips and isFirstTripAvailable, which stay silent on
     * error.
     */
    public void getTripDetails(String ticketId, long vehicleId, String voucherId, String obuImei, String tripId, final SingleTripListener listener) {

        // The tripId selects the single trip; the parsed Trip is passed to onTrip.
        TripInfoDetailsRequest getTripRequest = new TripInfoDetailsRequest(
                ticketId,
                vehicleId,
                voucherId,
                obuImei,
                tripId,
                new Response.Listener<Trip>() {
                    @Override
                    public void onResponse(Trip response) {

                        Timber.d("On getTripDetails Response: %s", response);
                        listener.onTrip(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e(error, "On getTripDetails Error ");
                        listener.onTripDetailsError(error);
                    }
                });
        requestQueue.add(getTripRequest);
    }

    /**
     * Both bounds are formatted to timestamp strings before the request exists, so the format used
     * on the wire is decided by DateFormats.formatTimestamp, not by the request class.
     */
    public void getTrips(String ticketId, long vehicleId, String voucherId, String obuImei, Date fromDate, Date toDate, final TripsListener listener) {

        String fromDateStr = DateFormats.formatTimestamp(fromDate);
        String toDateStr = DateFormats.formatTimestamp(toDate);

        TripsRequest tripsRequest = new TripsRequest(
                ticketId,
                vehicleId,
                voucherId,
                obuImei,
                fromDateStr,
                toDateStr,
                new Response.Listener<Trip[]>() {
                    @Override
                    public void onResponse(Trip[] response) {

                        // Arrays.toString prints "null" for a null array, so the log line cannot
                        // throw; the array is then passed to onTrips unchanged.
                        Timber.d("On getTrips Response: %s", Arrays.toString(response));
                        listener.onTrips(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e(error);
                        // Unlike deleteTrips, errors here reach the listener through onError.
                        listener.onError(error);

                    }
                });
        requestQueue.add(tripsRequest);
    }

    /**
     * Takes no voucher id, unlike the other trip calls.
     */
    public void isFirstTripAvailable(String ticketId, long vehicleId, String obuImei, final BooleanListener listener) {
        CheckFirstTripRequest hasTripsRequest = new CheckFirstTripRequest(
                ticketId,
                vehicleId,
                obuImei,
                new Response.Listener<Boolean>() {

                    @Override
                    public void onResponse(Boolean response) {
                        Timber.d("On isFirstTripAvailable Response: %s", response);
                        // The Boolean result goes to onResult as delivered by the request.
                        listener.onResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No listener callback on failure; only the log records it.
                        Timber.e(error, "On isFirstTripAvailable error:");
                    }
                });
        requestQueue.add(hasTripsRequest);
    }
}
