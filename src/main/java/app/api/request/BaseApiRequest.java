package app.api.request;

import com.google.gson.Gson;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import timber.log.Timber;

import app.network.GsonFactory;
import app.api.request2.ClientConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Common base. It holds the endpoint path, a Gson from GsonFactory and the success listener.
 */
public abstract class BaseApiRequest<T> extends Request<T> {
    /** base url provider */
    private ClientConfig baseUrlProvider = ClientConfig.getInstance();
    final Gson gson;
    private final Response.Listener<T> listener;
    private String path;

    public BaseApiRequest(int method, String path, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // An empty URL is passed up. The real URL comes from getUrl().
        super(method, "", errorListener);
        // Retry policy comes from ClientConfig.
        setRetryPolicy(baseUrlProvider.getRetryPolicy());
        this.path = path;
        this.gson = GsonFactory.createGson(false);
        this.listener = listener;
    }

    /**
     * Subclasses turn the decoded body into a result. They receive the cache entry to pass on.
     */
    protected abstract  Response<T> parseResponse(String response, Cache.Entry cacheEntry);

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The bytes are decoded with the charset name from parseCharset(response.headers). An unknown
            // charset prints the trace and wraps a new ParseError.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return parseResponse(json,HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError());
        }
    }

    protected void logHeaders() {
        try {
            Map<String,String> map = getHeaders();
            for (Map.Entry entry : map.entrySet()) {
                Timber.d(entry.getKey() + " --> " + entry.getValue());
            }
        } catch (AuthFailureError e) {
            Timber.e(e.networkResponse.toString());
        }
    }

    protected void logRequest(String method) {
        Timber.d("--> " + method + " "
                + getUrl());
    }

    @Override
    protected void deliverResponse(T response) {
        // listener is set only in the constructor. A null listener throws here.
        listener.onResponse(response);
    }

    @Override
    public String getUrl() {
        // No separator is added, so the base URL must end where path begins. For example, base
        // URL + "trips".
        return baseUrlProvider.getBaseUrl() + path;
    }
}
