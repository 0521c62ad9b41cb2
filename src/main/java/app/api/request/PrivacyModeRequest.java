/*
 * Posts to "privacy-mode" the ticket, vehicle, voucher, OBU IMEI and an add flag, and returns the
 * reply's status string.
 */
package app.api.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;

public class PrivacyModeRequest extends PostRequest<String>{

    public PrivacyModeRequest(String ticket,
                              long vehicle,
                              String voucher,
                              String obuImei,
                              boolean add,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super("privacy-mode", listener, errorListener);
        // privacyMode is sent as the quoted string "true" or "false". LoginSsoRequest, by
        // contrast, sends smaasTest as an unquoted boolean.
        body = "{" +
                "\"ticketId\" : \"" + ticket + "\"," +
                "\"vehicleId\" : \"" + vehicle + "\"," +
                "\"voucherId\" : \"" + voucher + "\"," +
                "\"obuImei\" : \"" + obuImei + "\"," +
                "\"privacyMode\" : \"" + add + "\"" +
                "}";
    }

    @Override
    protected Response<String> parseResponse(String response, Cache.Entry cacheEntry) {
        try {
            PrivacyModeResponse resp = gson.fromJson(response,PrivacyModeResponse.class);
            // An empty reply gives null and so a ParseError. Any parsed reply succeeds with its
            // status, whatever that status says.
            if (resp == null) {
                return Response.error(new ParseError());
            }
            return Response.success(resp.status,cacheEntry);
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));

        }
    }

    private class PrivacyModeResponse{
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public String dataObject;
        @SerializedName("errorObject")
        public String errorObject;
    }
}
