package app.api.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import f.a.a.p_2;

import app.api.model.KeepAlive;

public class KeepAliveRequest extends PostRequest<KeepAlive> {

    /**
     * Posts deviceId and ticketId as a hand-built JSON body.
     */
    public KeepAliveRequest(String deviceId, String ticketId, p_2.b<KeepAlive> listener, p_2.a errorListener) {
        super("keep-alive", listener, errorListener);

        body = "{" +
                    "\"deviceId\": \"" + deviceId + "\"," +
                    "\"ticketId\": \"" + ticketId + "\"" +
                "}";
        p.a.a.a(body);
    }


    @Override
    protected p_2<KeepAlive> parseResponse(String response, f.a.a.b.a cacheEntry) {
        KeepAliveResponse resp = gson.fromJson(response,
                KeepAliveResponse.class);

        // toString prints status, dataObject and errorObject.
        p.a.a.a("%s", resp.toString());

        try {
            // Whatever the status, a missing dataObject is replaced by a new KeepAlive with active
            // set to true. The listener then gets a non-null object.
            KeepAlive deviceUpdate = resp.dataObject;
            if (deviceUpdate == null) {
                deviceUpdate = new KeepAlive();
                deviceUpdate.active = true;
            }
            p.a.a.a("%s", deviceUpdate.active);
            return p_2.c(deviceUpdate, cacheEntry);
        } catch (JsonSyntaxException e) {
            return p_2.a(new f.a.a.m_2(e));
        }
    }

    private class KeepAliveResponse {
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public KeepAlive dataObject;
        @SerializedName("errorObject")
        public String errorObject;

        /**
         * Used only for the log line above.
         */
        @Override
        public String toString() {
            return "TMXResponse{" +
                    "status='" + status + '\'' +
                    ", dataObject=" + dataObject +
                    ", errorObject='" + errorObject + '\'' +
                    '}';
        }
    }
}
