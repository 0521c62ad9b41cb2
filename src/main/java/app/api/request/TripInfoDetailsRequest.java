package app.api.request;

import com.google.gson.annotations.SerializedName;

import f.a.a.p_2;

import app.api.model.Trip;

import java.util.HashMap;
import java.util.Map;

public class TripInfoDetailsRequest extends BaseTmxRequest<Trip> {
    private String tripId;

    /**
     * referenceId takes the vehicle position in the path. Segment order is ticket, referenceId,
     * voucherId, obuImei.
     */
    public TripInfoDetailsRequest(String ticket, long referenceId, String voucherId, String obuImei, String tripId, p_2.b<Trip> listener, p_2.a errorListener) {
        super("trip-info-details", listener, errorListener);
        this.tripId = tripId;
        this.setPathSegments(new String[]{ticket, String.valueOf(referenceId), voucherId, obuImei});

    }

    @Override
    protected p_2<Trip> parseResponse(String response, f.a.a.b.a cacheEntry) {
        TripInfoDetailsRequest.TripInfoDetailsResponse resp = gson.fromJson(response, TripInfoDetailsRequest.TripInfoDetailsResponse.class);
        // Only dataObject decides the branch. status and errorObject are not read.
        if (resp.dataObject != null)
            return p_2.c(resp.dataObject,cacheEntry);
        else
            return p_2.a(new f.a.a.m_2());
    }

    // Appended to the URL as query parameters by BaseTmxRequest.
    @Override
    protected Map<String, String> p() throws f.a.a.a {
        Map<String, String> params = new HashMap<String, String>();
        // A null tripId is sent as the text "null".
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
