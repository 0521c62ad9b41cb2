/*
 * Submits a filled RegistrationForm as JSON to the registration endpoint. The reply carries only
 * result and description, so a success completes with no data. The listener, though typed for
 * Customer, always gets null. Any result other than OK sends a VolleyError with the server
 * description. A charset failure is logged under this class's tag and reported with the generic
 * register.error.generic key.
 */
package it.allianz.bonusdrive.devicesync;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.GsonFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.RegistrationForm;

import java.io.UnsupportedEncodingException;
import timber.log.Timber;

public class RegistrationRequest extends BaseRequest<Void> {

    private final Response.Listener<Customer> listener;
    /**
     * Tag for the Timber error log in parseNetworkResponse.
     */
    private static final String TAG = RegistrationRequest.class.getSimpleName();
    private final String requestBody;
    private final Gson gson;

    private class RegistrationResponse {

        @Expose
        @SerializedName("result")
        private String result;

        @Expose
        @SerializedName("description")
        private String description;

        @Override
        public String toString() {
            return "RegistrationResult{" +
                    "result='" + result + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    public RegistrationRequest(String baseUrl, RegistrationForm form, Response.Listener<Customer> listener,
                               Response.ErrorListener errorListener) {
        super(Method.POST,
                baseUrl + "/servizi-area-personale/registration"
                , errorListener);

        this.gson = GsonFactory.createGson(false);
        // The form is converted to JSON now, so edits made to it after construction are not sent.
        requestBody = gson.toJson(form);
        this.listener = listener;

    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {

        logRequestStart("POST");
        logRequestHeaders();

        Response<Void> result;

        try {
            String s = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            RegistrationResponse r = gson.fromJson(s, RegistrationResponse.class);

            // Comparing with the constant first makes a missing result count as a failure.
            if ("OK".equals(r.result)) {
                Timber.d("RESPONSE OK");
                result = Response.success(null,
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                Timber.d("RESPONSE KO");
                // The description, possibly null, becomes the VolleyError message that the error
                // listener reads.
                result = Response.error(new VolleyError(r.description));
            }
        } catch (UnsupportedEncodingException e) {
            Timber.tag(TAG).e(e, "in Exception");
            result = Response.error(new VolleyError("register.error.generic"));
        }

        return result;
    }

    @Override
    protected void deliverResponse(Void response) {
        // Only null is delivered, so the Customer-typed listener gets no customer from this
        // request.
        listener.onResponse(null);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Encoded with the platform default charset.
        return requestBody.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
