/*
 * GETs "trips" with the ticket, vehicle, voucher and OBU IMEI as path segments, and startDate and
 * endDate as query parameters. The result is the trips array inside the TripList that dataObject
 * holds.
 */
package app.api.request;

import com.google.gson.annotations.SerializedName;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;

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
            Response.Listener<Trip[]> listener,
            Response.ErrorListener errorListener) {
        super("trips", listener, errorListener);
        this.startDate = startDate;
        this.endDate = endDate;
        // 1, 42, V9 and imei give base + "trips/1/42/V9/imei?…", followed by the two dates.
        setPathSegments(new String[]{ticket, String.valueOf(vehicleId), voucher, obuImei });
    }

    @Override
    protected Response<Trip[]> parseResponse(String response, Cache.Entry cacheEntry) {
        TripsResponse resp = gson.fromJson(response, TripsResponse.class);
        // Only the exact status TRIPS_OK succeeds. Every other status, such as "trips_ok", becomes
        // a ParseError.
        switch (resp.status) {

            case "TRIPS_OK":
                // Unwraps TripList, so the listener gets the bare Trip array, which is null if the
                // list has no trips field.
                return Response.success(resp.dataObject.trips,cacheEntry);
            default:
                return Response.error(new ParseError());
        }
    }

    // Appended to the URL as query parameters by BaseTmxRequest.
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // The dates are sent as given, with no format check here, and BaseTmxRequest URL-encodes
        // them, so "2020-01-01 10:00" has its space sent as "+".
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
