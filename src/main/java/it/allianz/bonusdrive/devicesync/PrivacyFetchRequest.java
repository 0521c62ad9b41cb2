/*
 * GET on the privacy endpoint for one email address, sent with the session token header, returning
 * PrivacyDetails. The email travels as a query parameter, which GetRequest.getUrl builds from
 * getParams. parseResponse delivers the details only when privacyResult.result is OK. Otherwise
 * the error listener gets a VolleyError with the server description.
 */
package it.allianz.bonusdrive.devicesync;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.allianz.bonusdrive.model.PrivacyDetails;

import java.util.HashMap;
import java.util.Map;
import timber.log.Timber;

public class PrivacyFetchRequest extends GetRequest<PrivacyDetails> {

    private String email;

    public PrivacyFetchRequest(String baseUrl,
                               String token,
                               String email,
                               Response.Listener<PrivacyDetails> listener,
                               Response.ErrorListener errorListener) {

        super(baseUrl + "/servizi-area-personale/privacy", listener, errorListener);

        this.email = email;
        // The token is sent as the "token" header by BaseRequest.getHeaders.
        setToken(token);
    }

    @Override
    protected Response<PrivacyDetails> parseResponse(String jsonResponse, Cache.Entry cacheEntry) {

        Response<PrivacyDetails> result;

        if(jsonResponse == null){

            Timber.d("RESPONSE KO");
            result = Response.error(new ParseError());

        }else{

            PrivacyDetails pd = gson.fromJson(jsonResponse, PrivacyDetails.class);
            Timber.d(jsonResponse);

            PrivacyDetails.PrivacyResult privacyResult = pd.getPrivacyResult();
            Timber.d(privacyResult.toString());

            // equals is called on the server value, so an OK must match exactly, including case.
            if (privacyResult.getResult().equals("OK")) {

                Timber.d("RESPONSE OK");
                result = Response.success(pd, cacheEntry);

            }else {
                Timber.d("RESPONSE KO");
                result = Response.error(new VolleyError(privacyResult.getDescription()));
            }
        }

        return result;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        Map<String, String> returnMap = new HashMap<>();
        // String.valueOf turns a null email into the text "null", giving ?email=null rather than
        // dropping the parameter.
        returnMap.put("email", String.valueOf(email));

        return returnMap;
    }
}
