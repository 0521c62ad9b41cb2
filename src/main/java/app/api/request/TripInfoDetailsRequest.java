/*
 * GETs "trip-info-details" with the ticket, reference id, voucher and OBU IMEI as path segments,
 * and tripId as the only query parameter. Success depends only on dataObject being present.
 */
package app.api.request;

import com.google.gson.annotations.SerializedName;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;

import app.api.model.Trip;

import java.util.HashMap;
import java.util.Map;

public class TripInfoDetailsRequest extends BaseTmxRequest<Trip> {
    private String tripId;

    public TripInfoDetailsRequest(String ticket, long referenceId, String voucherId, String obuImei, String tripId, Response.Listener<Trip> listener, Response.ErrorListener errorListener) {
        super("trip-info-details", listener, errorListener);
        this.tripId = tripId;
        // referenceId fills the second segment, the place where the other requests put the vehicle
        // id.
        this.setPathSegments(new String[]{ticket, String.valueOf(referenceId), voucherId, obuImei});

    }

    @Override
    protected Response<Trip> parseResponse(String response, Cache.Entry cacheEntry) {
        TripInfoDetailsRequest.TripInfoDetailsResponse resp = gson.fromJson(response, TripInfoDetailsRequest.TripInfoDetailsResponse.class);
        // The status is not consulted: an error status that still carries a dataObject succeeds.
        if (resp.dataObject != null)
            return Response.success(resp.dataObject,cacheEntry);
        else
            return Response.error(new ParseError());
    }

    // Appended to the URL as query parameters by BaseTmxRequest.
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        // A null tripId becomes the text "null" through String.valueOf and is still sent.
        params.put("tripId", String.valueOf(this.tripId));

        return params;
    }

    private class TripInfoDetailsResponse {

        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public Trip dataObject;
        @SerializedName("errorObject")
        public String errorObject;

    }
}
