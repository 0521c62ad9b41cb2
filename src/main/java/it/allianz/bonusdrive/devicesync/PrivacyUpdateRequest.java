/*
 * POSTs a UserProfile, serialized with Gson, to the privacy endpoint with the session token
 * header. The reply is parsed as PrivacyDetails only to read its result. OK completes with no
 * payload, and the listener, though typed for PrivacyDetails, always receives null. Any other
 * result becomes a VolleyError with the server description.
 */
package it.allianz.bonusdrive.devicesync;

import com.google.gson.Gson;

import app.network.GsonFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import it.allianz.bonusdrive.model.PrivacyDetails;
import it.allianz.bonusdrive.model.UserProfile;

import java.io.UnsupportedEncodingException;
import timber.log.Timber;

public class PrivacyUpdateRequest extends BaseRequest<Void> {

    private final Response.Listener<PrivacyDetails> listener;
    private final String requestBody;
    private final Gson gson;

    public PrivacyUpdateRequest(String baseUrl,
                                String token,
                                UserProfile userProfile,
                                Response.Listener<PrivacyDetails> listener,
                                Response.ErrorListener errorListener) {

        super(Method.POST,
                baseUrl + "/servizi-area-personale/privacy",
                errorListener);

        this.gson = GsonFactory.createGson(false);

        // The profile is serialized once, at construction, so later changes to the UserProfile
        // object are not sent.
        requestBody = gson.toJson(userProfile);

        this.listener = listener;

        // Sets the header value read by BaseRequest.getHeaders.
        setToken(token);
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {

        logRequestStart("POST");
        logRequestHeaders();

        Response<Void> result;

        try {
            String s = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            PrivacyDetails pd = gson.fromJson(s, PrivacyDetails.class);
            Timber.d(pd.toString());

            PrivacyDetails.PrivacyResult privacyResult = pd.getPrivacyResult();

            if (privacyResult.getResult().equals("OK")) {
                Timber.d("RESPONSE OK");
                // No details are passed on, even though the reply was parsed into a
                // PrivacyDetails.
                result = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                Timber.d("RESPONSE KO");
                result = Response.error(new VolleyError(privacyResult.getDescription()));
            }
        } catch (UnsupportedEncodingException e) {
            Timber.d("in Exception");
            e.printStackTrace();
            // An unsupported charset is reported with the generic registration error key rather
            // than as a ParseError.
            result = Response.error(new VolleyError("register.error.generic"));
        }

        return result;

    }

    @Override
    protected void deliverResponse(Void response) {
        // The listener gets null on every success.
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
