/*
 * Asks the backend for a device identifier and passes the untyped response object to an
 * ObjectListener. On failure the error is only logged and onComplete is called instead, so the
 * listener learns that the call ended without ever seeing the error.
 */
package app.api.request2;

import android.content.Context;

import app.network.RequestManager;
import app.api.callback.ObjectListener;
import app.api.request.DeviceIdRequest;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import timber.log.Timber;

public class DeviceIdClient {

    private final RequestQueue requestQueue;

    public DeviceIdClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }



    public void getDeviceId(final ObjectListener listener) {
        DeviceIdRequest deviceIdRequest = new DeviceIdRequest(
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        Timber.d("On getDeviceId : %s", response);
                        listener.onObject(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e(error);
                        // Failure reaches the listener only through onComplete; onObject is not
                        // called on this path.
                        listener.onComplete();
                    }
                });
        requestQueue.add(deviceIdRequest);
    }


}
