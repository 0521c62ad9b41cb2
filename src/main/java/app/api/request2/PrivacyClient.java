package app.api.request2;

import android.content.Context;

import app.network.RequestManager;
import app.api.callback.TripPointListener;
import app.api.request.PrivacyModeRequest;

import f.a.a.o_2;
import f.a.a.p_2;
import f.a.a.u;

public class PrivacyClient {

    private final o_2 requestQueue;

    public PrivacyClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }

    /**
     * Enabled is sent as given. The raw String response goes to onSuccess unparsed, and errors go
     * to onError.
     */
    public void setPrivacy(String username, long timestamp, String password, String key, boolean enabled,  final TripPointListener listener) {
        PrivacyModeRequest privacyEnabledRequest = new PrivacyModeRequest(
                username,
                timestamp,
                password,
                key,
                enabled,
                new p_2.b<String>() {
                    @Override
                    public void a(String response) {
                        p.a.a.a("On setPrivacy Response %s", response);
                        listener.onSuccess(response);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.c(error);
                        listener.onError(error);
                    }
                });

        requestQueue.a(privacyEnabledRequest);
    }
}
