/*
 * Base for GET requests. It decodes the reply body to a string and hands it, with the cache
 * headers, to the subclass's parseResponse. The query string comes from getParams: getUrl appends
 * each entry, percent-encoded, to the base URL. Subclasses therefore supply request data by
 * overriding getParams instead of a body. A null reply or an unsupported charset yields a
 * ParseError.
 */
package it.allianz.bonusdrive.devicesync;

import android.net.Uri;

import com.google.gson.Gson;

import app.network.GsonFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;
import timber.log.Timber;

public abstract class GetRequest<T> extends BaseRequest<T> {

    /**
     * Package-private so that subclasses in this package can parse JSON with the same configured
     * Gson.
     */
    final Gson gson;
    private Response.Listener<T> listener;
    private String[] pathSegments;

    public GetRequest(String url,
                      Response.Listener<T> listener,
                      Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;

        gson = GsonFactory.createGson(false);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        logRequestStart("GET");
        logRequestHeaders();

        Response<T> result;

        try {

            // A null reply is reported as a ParseError without calling parseResponse.
            if(response != null){
                String data = new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers));

                result = parseResponse(data, HttpHeaderParser.parseCacheHeaders(response));

            }else{
                result = Response.error(new ParseError());
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = Response.error(new ParseError());
        }

        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }


    /**
     * Parses the JSON response into the result type.
     */
    protected abstract Response<T> parseResponse(String jsonResponse, Cache.Entry cacheEntry);


    /**
     * Appends the path segments and the query parameters to the URL.
     */
    @Override
    public String getUrl() {

        String result = super.getUrl();

        if(result != null) {

            if (pathSegments != null) {

                for (String segment : pathSegments) {
                    result += "/" + segment;
                }
            }

            Map<String, String> params = null;
            try {
                // A failing getParams is only printed, and the URL is returned without a query.
                params = getParams();
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }

            if (params != null) {

                Set<String> keys = params.keySet();

                if (!keys.isEmpty()) {

                    // The first entry is prefixed with ? and the rest with &. For example,
                    // {email=a b} gives base + "?email=a%20b". Entry order follows the map's
                    // iteration order.
                    boolean first = true;

                    for (String key : keys) {
                        if (first) {
                            result += "?";
                            first = false;
                        } else {
                            result += "&";
                        }
                        result += Uri.encode(key) + "=" + Uri.encode(params.get(key));
                    }
                }
            }
        }

        // Every call logs the built URL, and BaseRequest.logRequestStart calls it too.
        Timber.d(result);
        return result;
    }
}
