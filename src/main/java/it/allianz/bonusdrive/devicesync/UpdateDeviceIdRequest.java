/*
 * Volley POST request that moves a device registration from oldDeviceId to newDeviceId, sending
 * this device's name and a token as a JSON body. The response body is decoded with the charset
 * from the response headers and counts as success when it contains "OK" anywhere. The resulting
 * Boolean is handed to the listener on delivery, and errorListener is passed to the superclass
 * constructor.
 */
package it.allianz.bonusdrive.devicesync;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import it.allianz.bonusdrive.utilities.TextFormatUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import com.android.volley.ParseError;

public class UpdateDeviceIdRequest extends BaseRequest<Boolean> {

    private final Response.Listener<Boolean> listener;

    private final String requestBody;

    public UpdateDeviceIdRequest(String baseUrl, String oldDeviceId, String newDeviceId, String token, Response.Listener<Boolean> listener,
            Response.ErrorListener errorListener) {

        super(Method.POST, baseUrl + "/servizi-area-personale/updateDeviceId", errorListener);

        // values are JSON-quoted so that quotes or backslashes cannot break the body
        this.requestBody = "{\"oldDeviceId\": " + JSONObject.quote(oldDeviceId) + ",\n" + "\"newDeviceId\": " + JSONObject.quote(newDeviceId) + ",\n"
                + "\"newDeviceName\": " + JSONObject.quote(TextFormatUtils.getDeviceName()) + ",\n" + "\"token\": " + JSONObject.quote(token) + "}";
        this.listener = listener;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        logRequestStart("POST");
        logRequestHeaders();
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The whole body is searched as plain text: a body with "OK" anywhere yields true, and
            // any other text yields false rather than an error.
            return Response.success(json.contains("OK"), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Boolean response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return requestBody.getBytes();
    }

    @Override
    public String getBodyContentType() {
        // Matches the JSON text returned by getBody.
        return "application/json";
    }
}
