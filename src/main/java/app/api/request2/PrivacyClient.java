/*
 * Switches privacy mode on or off for the device identified by ticket id, vehicle id, voucher id
 * and OBU IMEI, and reports the raw string response or the error to a TripPointListener. The
 * request queue is captured once in the constructor and shared by every call.
 */
package app.api.request2;

import android.content.Context;

import app.network.RequestManager;
import app.api.callback.TripPointListener;
import app.api.request.PrivacyModeRequest;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import timber.log.Timber;

public class PrivacyClient {

    private final RequestQueue requestQueue;

    public PrivacyClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }

    /**
     * Only enqueues the request. The listener's onSuccess receives the server's response string
     * unparsed, and onError receives the VolleyError.
     */
    public void setPrivacy(String ticketId, long vehicleId, String voucherId, String obuImei, boolean privacyMode,  final TripPointListener listener) {
        PrivacyModeRequest privacyEnabledRequest = new PrivacyModeRequest(
                ticketId,
                vehicleId,
                voucherId,
                obuImei,
                privacyMode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Timber.d("On setPrivacy Response %s", response);
                        listener.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e(error);
                        listener.onError(error);
                    }
                });

        requestQueue.add(privacyEnabledRequest);
    }
}
