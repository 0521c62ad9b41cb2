package app.api.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import f.a.a.p_2;

public class PrivacyModeRequest extends PostRequest<String>{

    public PrivacyModeRequest(String ticket,
                              long vehicle,
                              String voucher,
                              String obuImei,
                              boolean add,
                              p_2.b<String> listener,
                              p_2.a errorListener) {
        super("privacy-mode", listener, errorListener);
        // privacyMode is sent as the quoted string "true" or "false", not a JSON boolean.
        // vehicleId is quoted too.
        body = "{" +
                "\"ticketId\" : \"" + ticket + "\"," +
                "\"vehicleId\" : \"" + vehicle + "\"," +
                "\"voucherId\" : \"" + voucher + "\"," +
                "\"obuImei\" : \"" + obuImei + "\"," +
                "\"privacyMode\" : \"" + add + "\"" +
                "}";
    }

    @Override
    protected p_2<String> parseResponse(String response, f.a.a.b.a cacheEntry) {
        PrivacyModeResponse resp = gson.fromJson(response,PrivacyModeResponse.class);
        try {
            // The status string is passed on whatever its value.
            return p_2.c(resp.status,cacheEntry);
        } catch (JsonSyntaxException e) {
            return p_2.a(new f.a.a.m_2(e));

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
