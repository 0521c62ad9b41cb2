/*
 * Sends a POST to "check-customer-first-trip" with the ticket, vehicle and OBU IMEI, and turns the
 * reply into a Boolean. PostRequest sends the body string. BaseApiRequest decodes the reply bytes
 * and hands the text to parseResponse, which reads it into CheckFirstTripResponse with the shared
 * gson.
 */
package app.api.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;

public class CheckFirstTripRequest extends PostRequest<Boolean> {

    public CheckFirstTripRequest(String ticket,
                                 long vehicle,
                                 String obuimei,
                                 Response.Listener<Boolean> listener,
                                 Response.ErrorListener errorListener) {
        super("check-customer-first-trip", listener, errorListener);

        // The body is built by string concatenation, and vehicle is written as a quoted string, so
        // 42 is sent as "42" rather than as a JSON number.
        body = "{" +
                "\"ticketId\" : \"" + ticket + "\"," +
                "\"vehicleId\" : \"" + vehicle + "\"," +
                "\"obuImei\" : \"" + obuimei + "\"" +
                "}";
    }

    @Override
    protected Response<Boolean> parseResponse(String response, Cache.Entry cacheEntry) {
        try {
            CheckFirstTripResponse resp = gson.fromJson(response,
                    CheckFirstTripResponse.class);
            // gson returns null for an empty reply, and that case becomes a ParseError rather than
            // a success.
            if (resp == null)
                return Response.error(new ParseError());
            // Only the exact status FIRST_TRIP_VALIDATION_OK passes firstTrip on. Any other status
            // passes errorObject to AuthFailureError.
            if (resp.status.equals("FIRST_TRIP_VALIDATION_OK"))
                return Response.success(resp.firstTrip,cacheEntry);
            else
                return Response.error(new AuthFailureError(resp.errorObject));
        } catch (JsonSyntaxException e) {
            // Malformed JSON reaches the error listener with the gson exception attached as the
            // cause.
            return Response.error(new ParseError(e));
        }
    }



    private class CheckFirstTripResponse {
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public String dataObject;
        @SerializedName("errorObject")
        public String errorObject;
        /**
         * firstTrip is a primitive, so a reply that has no firstTrip field reads as false.
         */
        @SerializedName("firstTrip")
        public boolean firstTrip;
    }
}
