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

import f.a.a.o_2;
import f.a.a.p_2;
import f.a.a.u;

import java.util.Arrays;
import java.util.Date;

public class TripClient {

    private final o_2 requestQueue;

    public TripClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }

    /**
     * On failure the listener is never called. Callers waiting on onMessage get no signal that the
     * delete failed.
     */
    public void deleteTrips(String username, long timestamp, String password, String appId, String[] tripsToDelete, final MessageListener listener) {
        DeleteTripsRequest deleteTripsRequest = new DeleteTripsRequest(
                username,
                timestamp,
                password,
                appId,
                tripsToDelete,
                new p_2.b<String>() {
                    @Override
                    public void a(String response) {
                        p.a.a.a("On deleteTrips Response: %s", response);
                        listener.onMessage(response);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.d(error, "On deleteTrips error");
                    }
                });
        requestQueue.a(deleteTripsRequest);
    }

    /**
     * Failure goes to onError3, unlike deleteTrips and isFirstTripAvailable, which stay silent on
     * error.
     */
    public void getTripDetails(String username, long timestamp, String password, String appId, String tripId, final SingleTripListener listener) {

        TripInfoDetailsRequest getTripRequest = new TripInfoDetailsRequest(
                username,
                timestamp,
                password,
                appId,
                tripId,
                new p_2.b<Trip>() {
                    @Override
                    public void a(Trip response) {

                        p.a.a.a("On getTripDetails Response: %s", response);
                        listener.onTrip(response);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.d(error, "On getTripDetails Error ");
                        listener.onError3(error);
                    }
                });
        requestQueue.a(getTripRequest);
    }

    /**
     * Both dates are turned into strings before the request is built, so the wire format is
     * whatever DateFormats.formatTimestamp produces.
     */
    public void getTrips(String username, long timestamp, String password, String appId, Date fromDate, Date toDate, final TripsListener listener) {

        String fromDateStr = DateFormats.formatTimestamp(fromDate);
        String toDateStr = DateFormats.formatTimestamp(toDate);

        TripsRequest tripsRequest = new TripsRequest(
                username,
                timestamp,
                password,
                appId,
                fromDateStr,
                toDateStr,
                new p_2.b<Trip[]>() {
                    @Override
                    public void a(Trip[] response) {

                        // Arrays.toString prints a null array as "null", so logging does not throw
                        // on an empty body.
                        p.a.a.a("On getTrips Response: %s", Arrays.toString(response));
                        listener.onTrips(response);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.c(error);
                        listener.onError(error);

                    }
                });
        requestQueue.a(tripsRequest);
    }

    /**
     * The Boolean is handed on as it arrives, and it may be null. On failure the listener is never
     * called, so no onResult fires.
     */
    public void isFirstTripAvailable(String username, long timestamp, String password, final BooleanListener listener) {
        CheckFirstTripRequest hasTripsRequest = new CheckFirstTripRequest(
                username,
                timestamp,
                password,
                new p_2.b<Boolean>() {

                    @Override
                    public void a(Boolean response) {
                        p.a.a.a("On isFirstTripAvailable Response: %s", response);
                        listener.onResult(response);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.d(error, "On isFirstTripAvailable error:");
                    }
                });
        requestQueue.a(hasTripsRequest);
    }
}
