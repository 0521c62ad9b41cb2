package app.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import timber.log.Timber;

/**
 * body must be set by the subclass constructor before getBody() runs. A null body makes getBytes throw.
 */
public abstract class PostRequest<T> extends BaseApiRequest<T> {

    String body;

    public PostRequest(String path, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, path, listener, errorListener);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // getBytes uses the platform default charset.
        return body.getBytes();
    }

    @Override
    public String getBodyContentType() {
        // Always JSON, matching the hand-built bodies.
        return "application/json";
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        this.logRequest("POST");
        this.logHeaders();
        // The body may hold tokens, so only its size is logged.
        Timber.d(" Body: %d chars", body != null ? body.length() : 0);
        return super.parseNetworkResponse(response);
    }
}
