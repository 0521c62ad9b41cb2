/*
 * Posts to "delete-trips" a JSON body with the ticket, vehicle, voucher and OBU IMEI, plus an
 * array of trip ids taken from pos. The reply's status string is the result.
 */
package app.api.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;
import timber.log.Timber;

public class DeleteTripsRequest extends PostRequest<String> {

    public DeleteTripsRequest(String ticket, long vehicle, String voucher, String obuimei, String[] pos, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super("delete-trips", listener, errorListener);

        body = "{\"ticketId\": \"" + ticket + "\"," +
                "\"vehicleId\": \"" + vehicle + "\"," +
                "\"voucherId\": \"" + voucher + "\"," +
                "\"obuImei\": \"" + obuimei + "\",";

        // Only the last element closes the array and the object. For pos {"a","b"} the tail is
        // "a", then "b"]}. With an empty pos the loop never runs, and the body ends after the
        // opening bracket.
        body += "\"tripIds\": [";
        for (int i = 0; i < pos.length; i++) {
            if (i + 1 == pos.length)
                body += "\"" + pos[i] + "\"]}";
            else
                body += "\"" + pos[i] + "\",";
        }
        Timber.d(body);
    }

    @Override
    protected Response<String> parseResponse(String response, Cache.Entry cacheEntry) {
        try {
            DeleteTripsResponse resp = gson.fromJson(response, DeleteTripsResponse.class);
            if (resp == null) {
                return Response.error(new ParseError());
            }
            // The status is delivered as a success whatever its text, so the listener must inspect
            // it itself.
            return Response.success(resp.status,cacheEntry);
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private class DeleteTripsResponse{
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public String dataObject;
        @SerializedName("errorObject")
        public String errorObject;
    }
}
