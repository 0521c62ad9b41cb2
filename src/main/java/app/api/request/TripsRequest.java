package app.api.request;

import com.google.gson.annotations.SerializedName;

import f.a.a.p_2;

import app.api.model.Trip;
import app.api.model.TripList;

import java.util.HashMap;
import java.util.Map;

public class TripsRequest extends BaseTmxRequest<Trip[]> {

    private String startDate;
    private String endDate;
    public TripsRequest(
            String ticket,
            long vehicleId,
            String voucher,
            String obuImei,
            String startDate,
            String endDate,
            p_2.b<Trip[]> listener,
            p_2.a errorListener) {
        // Segment order is ticket, vehicle, voucher, obuImei, and the date range goes into the
        // query string.
        super("trips", listener, errorListener);
        this.startDate = startDate;
        this.endDate = endDate;
        setPathSegments(new String[]{ticket, String.valueOf(vehicleId), voucher, obuImei });
    }

    @Override
    protected p_2<Trip[]> parseResponse(String response, f.a.a.b.a cacheEntry) {
        TripsResponse resp = gson.fromJson(response, TripsResponse.class);
        // Only the exact status TRIPS_OK takes this branch. dataObject must then be present, since
        // its trips field is read directly.
        switch (resp.status) {

            case "TRIPS_OK":
                return p_2.c(resp.dataObject.trips,cacheEntry);
            default:
                return p_2.a(new f.a.a.m_2());
        }
    }

    // Appended to the URL as query parameters by BaseTmxRequest.
    @Override
    protected Map<String, String> p() throws f.a.a.a {
        Map<String, String> params = new HashMap<>();
        // Dates are sent exactly as given, with no formatting. BaseTmxRequest URL-encodes them.
        params.put("startDate", this.startDate);
        params.put("endDate", this.endDate);

        return params;
    }

    private class TripsResponse {
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public TripList dataObject;
        @SerializedName("errorObject")
        public String errorObject;

    }
}
