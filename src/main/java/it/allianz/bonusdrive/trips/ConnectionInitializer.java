/*
 * Creates a TripClient and asks it whether a first trip is available for the ticket, vehicle and
 * device identifiers in the settings. The answer is stored and the listener is called with this
 * initializer, so isReady returns false until that callback has run.
 */
package it.allianz.bonusdrive.trips;

import android.content.Context;

import app.api.request2.TripClient;
import it.allianz.bonusdrive.model.AuthenticationData;

public class ConnectionInitializer {

    private TripClient client;
    private boolean ready;

    public ConnectionInitializer(Context context,
                                 AuthenticationData settings,
                                 InitializationListener cb) {
        client = new TripClient(context);

        // read and store first trip availability, then notify the listener
        ready = false;
        client.isFirstTripAvailable(
            settings.ticketId,
            settings.vehicleId,
            settings.obuImei,
            ready -> {
                // The lambda parameter has the same name as the field, so this. is needed to store
                // the result rather than just assigning the parameter.
                this.ready = ready;
                cb.onReady(this);
            }
        );
    }

    public boolean isReady() {
       return ready;
    };
}
