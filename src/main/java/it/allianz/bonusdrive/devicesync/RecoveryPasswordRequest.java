/*
 * Asks the backend to start password recovery for a fiscal code. The code is wrapped in a
 * FiscalCodeRequest, serialized to JSON and POSTed to the recoveryPassword endpoint. The reply's
 * result decides the outcome: OK completes with null. Any other or missing value sends a
 * VolleyError carrying the description to the error listener. Charset and JSON syntax problems
 * become a ParseError.
 */
package it.allianz.bonusdrive.devicesync;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.GsonFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import it.allianz.bonusdrive.model.FiscalCodeRequest;

import java.io.UnsupportedEncodingException;

public class RecoveryPasswordRequest extends BaseRequest<Void> {

    private final Response.Listener<Void> listener;
    private final String requestBody;
    private final Gson gson;

    /**
     * Gson target holding only result and description; Gson sets its private fields reflectively.
     */
    private class RecoveryPasswordResponse {

        @Expose
        @SerializedName("result")
        private String result;

        @Expose
        @SerializedName("description")
        private String description;
    }

    public RecoveryPasswordRequest(String baseUrl, String codiceFiscale, Response.Listener<Void> listener,
                                   Response.ErrorListener errorListener) {
        // The endpoint path ends with a slash, unlike the other requests here.
        super(Method.POST,
                baseUrl + "/servizi-area-personale/recoveryPassword/",
                errorListener);

        gson = GsonFactory.createGson(false);
        // Serialized once here, and getBody reuses the string.
        requestBody = gson.toJson(new FiscalCodeRequest(codiceFiscale));

        this.listener = listener;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {

        logRequestStart("POST");
        logRequestHeaders();

        Response<Void> result;

        try {

            String data = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            RecoveryPasswordResponse rec = gson.fromJson(data, RecoveryPasswordResponse.class);

            // The constant is the receiver, so a null result is treated as an error rather than
            // throwing.
            if ("OK".equals(rec.result)) {
                result = Response.success(null,
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.error(new VolleyError(rec.description));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je){
            result = Response.error(new ParseError(je));
        }

        return result;
    }

    @Override
    protected void deliverResponse(Void response) {
        // Void requests have no payload, so the listener is always called with null.
        listener.onResponse(null);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return requestBody.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
