package app.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import timber.log.Timber;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Base for GET endpoints. Subclasses add path segments through setPathSegments and query
 * parameters by overriding getParams().
 */
public abstract class BaseTmxRequest<T> extends BaseApiRequest<T> {
    private String[] pathSegments;

    public BaseTmxRequest(String path, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, path, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Logs the method, the full URL from getUrl() and the headers before parsing.
        this.logRequest("GET");
        this.logHeaders();
        return super.parseNetworkResponse(response);
    }

    /**
     * Segments are appended in array order with a leading slash each, and they are not
     * URL-encoded.
     */
    void setPathSegments(String[] pathSegments) {
        this.pathSegments = pathSegments;
    }

    // Appends the path segments and the params from getParams() as a query string.
    @Override
    public String getUrl() {
        // For example, app id plus "discounts", followed by "/T1/42/V1/I1".
        String url = super.getUrl();
        if (pathSegments != null) {
            int len = pathSegments.length;
            for (int i = 0; i < len; i++) {
                url += "/" + pathSegments[i];
            }
        }

        // If getParams() throws AuthFailureError, the trace is printed and no query string is added.
        Map<String, String> params = null;
        try {
            params = getParams();
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        if (params != null) {
            boolean first = true;
            // Parameter order follows the map's iteration, which for a HashMap is not fixed. Only
            // values are encoded, not keys.
            for (String key : params.keySet()) {
                if (first) {
                    url += "?";
                    first = false;
                } else {
                    url += "&";
                }
                String valueEncoded = params.get(key);
                try {
                    url += key + "=" + URLEncoder.encode(valueEncoded, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Timber.e(e, "could not encode %s", valueEncoded);
                }
            }
        }
        return url;
    }

}
