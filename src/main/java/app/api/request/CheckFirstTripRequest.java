package app.api.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import f.a.a.p_2;

public class CheckFirstTripRequest extends PostRequest<Boolean> {

    public CheckFirstTripRequest(String ticket,
                                 long vehicle,
                                 String obuimei,
                                 p_2.b<Boolean> listener,
                                 p_2.a errorListener) {
        super("check-customer-first-trip", listener, errorListener);

        // vehicleId is written as a quoted string. obuImei is the last field, so it has no
        // trailing comma.
        body = "{" +
                "\"ticketId\" : \"" + ticket + "\"," +
                "\"vehicleId\" : \"" + vehicle + "\"," +
                "\"obuImei\" : \"" + obuimei + "\"" +
                "}";
    }

    @Override
    protected p_2<Boolean> parseResponse(String response, f.a.a.b.a cacheEntry) {
        CheckFirstTripResponse resp = gson.fromJson(response,
                CheckFirstTripResponse.class);
        try {
            // Only the exact status FIRST_TRIP_VALIDATION_OK passes firstTrip on. Any other status
            // passes errorObject to f.a.a.a.
            if (resp.status.equals("FIRST_TRIP_VALIDATION_OK"))
                return p_2.c(resp.firstTrip,cacheEntry);
            else
                return p_2.a(new f.a.a.a(resp.errorObject));
        } catch (JsonSyntaxException e) {
            return p_2.a(new f.a.a.m_2(e));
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
         * firstTrip is read from the top level of the response, not from dataObject. Being a
         * primitive boolean, it reads as false when the field is absent.
         */
        @SerializedName("firstTrip")
        public boolean firstTrip;
    }
}
