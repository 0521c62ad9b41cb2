/*
 * Common base for the backend requests. Every instance takes its retry policy from the shared
 * ClientConfig singleton. A session token set through setToken is sent as the "token" header by
 * getHeaders. Subclasses call logRequestStart and logRequestHeaders from their parsing step. The
 * header log reads getHeaders, so it shows the token header with its value masked.
 */
package it.allianz.bonusdrive.devicesync;

import android.text.TextUtils;

import app.api.request2.ClientConfig;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import timber.log.Timber;

/**
 * Base class for the JSON requests to the backend
 *
 * @param <T> - type of the return object
 */

public abstract class BaseRequest<T> extends Request<T> {

    protected String token;

    /**
     * The retry policy is applied here, so a subclass that wants a different one must set it after
     * calling super.
     */
    public BaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        setRetryPolicy(ClientConfig.getInstance().getRetryPolicy());
    }

    protected void logRequestHeaders() {
        try {
            Map<String, String> headers = getHeaders();
            Iterator it = headers.entrySet().iterator();
            while(it.hasNext()) {

                Map.Entry pair = (Map.Entry) it.next();
                // the session token is not written to the log
                String value = "token".equals(pair.getKey()) ? "***" : (String) pair.getValue();
                Timber.d((String) pair.getKey() + " --> " + value);
            }
        } catch (AuthFailureError e) {
            Timber.e(e.networkResponse.toString());
        }
    }

    protected void logRequestStart(String method) {
        Timber.d("--> " + method + " " + getUrl());
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = super.getHeaders();
        // An empty map from the superclass is swapped for a new HashMap, so the put below writes
        // into a fresh map of this request.
        if (params == null || params.size() == 0) {
            params = new HashMap<String, String>();
        }
        // A null or empty token adds no header at all.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        return params;
    }

}
