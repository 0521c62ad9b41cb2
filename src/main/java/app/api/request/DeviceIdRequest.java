package app.api.request;

import com.google.gson.annotations.SerializedName;

import f.a.a.p_2;

public class DeviceIdRequest extends BaseTmxRequest<Object> {

    public DeviceIdRequest(p_2.b<Object> listener, p_2.a errorListener) {
        super("get-device-id", listener, errorListener);
    }

    @Override
    protected p_2<Object> parseResponse(String response, f.a.a.b.a cacheEntry) {
        DeviceIdRequest.DeviceIdResponse resp = gson.fromJson(response, DeviceIdRequest.DeviceIdResponse.class);
        // Any status containing DEVICE_ID_OK matches, not only the exact text.
        if(resp.status.contains("DEVICE_ID_OK")){
            // A null dataObject is only logged. It is still passed to p_2.c.
            if(resp.dataObject == null)
                p.a.a.a("Response dataObject == null.");
            return p_2.c(resp.dataObject,cacheEntry);
        }
        else{
            return p_2.a(new f.a.a.m_2());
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
