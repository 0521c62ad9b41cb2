/*
 * Trip source backed by TripClient network calls. The constructor starts a download for the given
 * date range, appends the returned trips to the trips list and then calls
 * TripListener.onTripsLoaded. getTrips returns that same list, which stays empty until the
 * download answers. searchTrips and loadTrip send the stored ticket, vehicle, voucher and device
 * identifiers together with the caller's ids to the client's delete and detail calls, and report
 * back through the caller's listeners.
 */
package it.allianz.bonusdrive.trips;

import android.content.Context;

import com.android.volley.VolleyError;

import app.api.callback.MessageListener;
import app.api.callback.SingleTripListener;
import app.api.callback.TripsListener;
import app.api.model.Trip;
import app.api.request2.TripClient;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.model.AuthenticationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class RemoteTripSource extends AbstractTripSource {

    private TripClient client;
    private final AuthenticationData settings;
    /**
     * The list is package-private and is returned by reference, so whatever a caller adds or
     * removes through getTrips changes this list as well.
     */
    ArrayList<Trip> trips;

    public RemoteTripSource(Context context,
                            AuthenticationData settings,
                            Date from, Date to,
                            TripListener callback) {
        this.settings = settings;

        // start downloading the trips in the given range
        client = new TripClient(context);
        trips = new ArrayList<>();
        client.getTrips(settings.ticketId,
            settings.vehicleId,
            settings.voucherId,
            settings.obuImei,
            from, to,
            new TripsListener() {
                @Override
                public void onTrips(Trip[] trs) {
                    // A null array adds nothing, but the listener is still called, so the caller
                    // receives an empty source instead of waiting.
                    if(trs != null)
                        trips.addAll(Arrays.asList(trs));

                    // invoke callback
                    callback.onTripsLoaded(RemoteTripSource.this);
                }

                @Override
                public void onError(VolleyError errorInfo) {
                    // The error is forwarded only when handleCertificateError returns true;
                    // otherwise this load calls neither onTripsLoaded nor onError.
                    if (BackendManager.handleCertificateError(errorInfo)) {
                        // forward it to caller
                        callback.onError(errorInfo);
                    }
                }
            }
        );
    }

    @Override
    public void searchTrips(String[] tripIdsToDelete, MessageListener callback) {
        // This is a delete request: the given ids are passed to deleteTrips, and its result goes
        // to the MessageListener.
        client.deleteTrips(
                settings.ticketId,
                settings.vehicleId,
                settings.voucherId,
                settings.obuImei,
                tripIdsToDelete,
                callback);
    }

    @Override
    public void loadTrip(String tripId, SingleTripListener callback) {
        client.getTripDetails(
                settings.ticketId,
                settings.vehicleId,
                settings.voucherId,
                settings.obuImei,
                tripId,
                callback);
    }

    @Override
    public ArrayList<Trip> getTrips() {
        return trips;
    }
}
