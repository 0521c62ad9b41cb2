package app.api.request2;

import android.content.Context;

import app.network.RequestManager;
import app.api.callback.ObjectListener;
import app.api.request.DeviceIdRequest;

import f.a.a.o_2;
import f.a.a.p_2;
import f.a.a.u;

public class DeviceIdClient {

    private final o_2 requestQueue;

    public DeviceIdClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }



    /**
     * Failure calls onComplete instead of onObject and passes no error. A caller that gets
     * onComplete without a prior onObject has no device id.
     */
    public void getDeviceId(final ObjectListener listener) {
        DeviceIdRequest deviceIdRequest = new DeviceIdRequest(
                new p_2.b<Object>() {
                    @Override
                    public void a(Object response) {
                        p.a.a.a("On getDeviceId : %s", response);
                        listener.onObject(response);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.c(error);
                        listener.onComplete();
                    }
                });
        requestQueue.a(deviceIdRequest);
    }


}
