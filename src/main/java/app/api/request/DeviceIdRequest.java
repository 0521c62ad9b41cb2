/*
 * Sends a GET to "get-device-id" with no path segments and no query parameters. It yields the
 * reply's dataObject as an untyped Object, in whatever shape gson maps the JSON to.
 */
package app.api.request;

import com.google.gson.annotations.SerializedName;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;
import timber.log.Timber;

public class DeviceIdRequest extends BaseTmxRequest<Object> {

    public DeviceIdRequest(Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        super("get-device-id", listener, errorListener);
    }

    @Override
    protected Response<Object> parseResponse(String response, Cache.Entry cacheEntry) {
        DeviceIdRequest.DeviceIdResponse resp = gson.fromJson(response, DeviceIdRequest.DeviceIdResponse.class);
        // contains, not equals, so any status that includes DEVICE_ID_OK counts as success. Every
        // other status becomes a ParseError, and errorObject is not passed on.
        if(resp.status.contains("DEVICE_ID_OK")){
            // A null dataObject is only logged. It is still passed to Response.success.
            if(resp.dataObject == null)
                Timber.d("Response dataObject == null.");
            return Response.success(resp.dataObject,cacheEntry);
        }
        else{
            return Response.error(new ParseError());
        }
    }

    private class DeviceIdResponse {
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public Object dataObject;
        @SerializedName("errorObject")
        public String errorObject;
    }
}
