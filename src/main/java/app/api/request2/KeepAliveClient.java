package app.api.request2;

import app.api.callback.StatusListener;
import app.api.model.KeepAlive;
import app.api.request.KeepAliveRequest;

import f.a.a.p_2;
import f.a.a.u;

public class KeepAliveClient {

    /**
     * The request is only built and returned, never queued here, so the caller must submit it. On
     * failure the listener is never called.
     */
    public KeepAliveRequest keepAlive(String userId, String timestamp, final StatusListener listener) {
        KeepAliveRequest requestKeepAlive = new KeepAliveRequest(
                userId,
                timestamp,
                new p_2.b<KeepAlive>() {

                    @Override
                    public void a(KeepAlive response) {

                        p.a.a.a("Keep Alive Success: %s", response.toString());
                        // A null reason becomes an empty string, so onStatus never receives a null
                        // reason.
                        if (response.reason == null) {
                            response.reason = "";
                        }
                        listener.onStatus(response.active, response.reason);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.a("Keep Alive Error: %s", error.toString());
                    }
                });
        return requestKeepAlive;
    }




}
