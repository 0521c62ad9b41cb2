/*
 * Builds a keep-alive request for a user and timestamp but does not enqueue it. The caller must
 * add the returned KeepAliveRequest to a request queue for anything to be sent. On success the
 * listener gets the active flag and a reason that is never null; on failure only a log line is
 * written.
 */
package app.api.request2;

import app.api.callback.StatusListener;
import app.api.model.KeepAlive;
import app.api.request.KeepAliveRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import timber.log.Timber;

public class KeepAliveClient {

    public KeepAliveRequest keepAlive(String userId, String timestamp, final StatusListener listener) {
        KeepAliveRequest requestKeepAlive = new KeepAliveRequest(
                userId,
                timestamp,
                new Response.Listener<KeepAlive>() {

                    @Override
                    public void onResponse(KeepAlive response) {

                        Timber.d("Keep Alive Success: %s", response.toString());
                        // A null reason is replaced in place on the response object, so onStatus
                        // always receives a non-null string.
                        if (response.reason == null) {
                            response.reason = "";
                        }
                        listener.onStatus(response.active, response.reason);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No listener callback on failure; the caller is not told that the
                        // keep-alive failed.
                        Timber.d("Keep Alive Error: %s", error.toString());
                    }
                });
        return requestKeepAlive;
    }




}
