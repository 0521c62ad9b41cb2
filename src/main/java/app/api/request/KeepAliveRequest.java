/*
 * Posts the device id and ticket id to "keep-alive" and returns a KeepAlive. The status is only
 * logged, never checked, so any reply that gson can parse becomes a success.
 */
package app.api.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;
import timber.log.Timber;

import app.api.model.KeepAlive;

public class KeepAliveRequest extends PostRequest<KeepAlive> {

    public KeepAliveRequest(String deviceId, String ticketId, Response.Listener<KeepAlive> listener, Response.ErrorListener errorListener) {
        super("keep-alive", listener, errorListener);

        // Both ids are inserted as quoted strings, so a null id is sent as the text "null".
        body = "{" +
                    "\"deviceId\": \"" + deviceId + "\"," +
                    "\"ticketId\": \"" + ticketId + "\"" +
                "}";
        Timber.d(body);
    }


    @Override
    protected Response<KeepAlive> parseResponse(String response, Cache.Entry cacheEntry) {
        try {
            KeepAliveResponse resp = gson.fromJson(response,
                    KeepAliveResponse.class);
            // An empty reply makes gson return null, and that is reported as a ParseError.
            if (resp == null) {
                return Response.error(new ParseError());
            }

            Timber.d("%s", resp.toString());

            // A reply without dataObject, such as {"status":"OK"}, gives a new KeepAlive with
            // active set to true. The caller therefore sees an active device unless the server
            // sends an object that says otherwise.
            KeepAlive deviceUpdate = resp.dataObject;
            if (deviceUpdate == null) {
                deviceUpdate = new KeepAlive();
                deviceUpdate.active = true;
            }
            Timber.d("%s", deviceUpdate.active);
            return Response.success(deviceUpdate, cacheEntry);
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private class KeepAliveResponse {
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public KeepAlive dataObject;
        @SerializedName("errorObject")
        public String errorObject;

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
