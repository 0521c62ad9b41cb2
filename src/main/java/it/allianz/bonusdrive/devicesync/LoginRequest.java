/*
 * Posts the user name and password as JSON to the authenticate endpoint and turns the reply into
 * the logged-in Customer. parseNetworkResponse reads loginResult.result. OK delivers the customer
 * after first updating SmaasHelper from the first contract. KO becomes an AuthFailureError or its
 * SwitchAllianzNowException subclass. Any other non-empty value becomes a NoConnectionError. A
 * missing body, a missing loginResult or an empty result each give a ParseError wrapping a
 * NullPointerException with the message "Response is null".
 */
package it.allianz.bonusdrive.devicesync;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import app.network.GsonFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.HttpHeaderParser;

import timber.log.Timber;

import it.allianz.bonusdrive.model.Contract;
import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.SmaasHelper;

import java.io.UnsupportedEncodingException;

public class LoginRequest extends BaseRequest<Customer> {

    private final Response.Listener<Customer> listener;
    private final String requestBody;
    private final Gson gson;

    public LoginRequest(String baseUrl, String user, String password, Response.Listener<Customer> listener,
                        Response.ErrorListener errorListener) {
        super(Method.POST,
                baseUrl + "/servizi-area-personale/authenticate/post/json"
                , errorListener);
        // Credentials go in the JSON body under the keys user and pwd; the body string is built
        // once and reused by getBody.
        JsonObject body = new JsonObject();
        body.addProperty("user", user);
        body.addProperty("pwd", password);
        requestBody = body.toString();
        this.listener = listener;
        gson = GsonFactory.createGson(false);
    }

    /**
     * Private Gson target for the reply; Gson fills its private fields reflectively, so they need
     * no setters.
     */
    private class LoginResponse {

        @SerializedName("customer")
        private Customer customer;

        @SerializedName("loginResult")
        private LoginResult loginResult;

        private class LoginResult {
            @SerializedName("result")
            private String result;

            @SerializedName("description")
            private String description;

            public String getDescription() {
                return description;
            }

            public String getResult() {
                return result;
            }
        }

        @Override
        public String toString() {
            return "LoginResponse{" +
                    "customer=" + customer +
                    ", loginResult=" + loginResult +
                    '}';
        }
    }

    @Override
    protected Response<Customer> parseNetworkResponse(NetworkResponse response) {

        logRequestStart("POST");
        logRequestHeaders();

        Response<Customer> result;

        try {

            String data = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // Gson returns null for an empty body, and the check below turns that into a
            // ParseError.
            LoginResponse loginResponse = gson.fromJson(data, LoginResponse.class);

            if (loginResponse != null) {

                Timber.d(" %s", loginResponse.toString());

                if (loginResponse.loginResult != null) {

                    String messageResult = loginResponse.loginResult.getResult();
                    if (!TextUtils.isEmpty(messageResult)) {

                        switch (messageResult) {

                            case "OK":
                                // pass the first contract's data on for SMaaS authentication
                                if (loginResponse.customer.contracts != null && loginResponse.customer.contracts.length > 0 ) {
                                    // Only the first contract is used, even when the customer has
                                    // several. Its tokenAzTmx goes to setSessionCode and its
                                    // licensePlate to clearSessionCode, in that order.
                                    Contract selectedContract = loginResponse.customer.contracts[0];

                                    SmaasHelper.setSessionCode(selectedContract.tokenAzTmx);
                                    SmaasHelper.clearSessionCode(selectedContract.licensePlate);
                                }
                                // The success branch runs whether or not any contract was found.
                                result = Response.success(
                                        loginResponse.customer,
                                        HttpHeaderParser.parseCacheHeaders(response));
                                break;
                            case "KO":
                                String errorDescription = loginResponse.loginResult.getDescription();
                                // The comparison ignores case, so "ERROR.ABD.SWITCH.ALLIANZNOW"
                                // also selects SwitchAllianzNowException.
                                if("error.abd.switch.allianznow".equalsIgnoreCase(errorDescription)){
                                    result = Response.error(new SwitchAllianzNowException());
                                } else{
                                    // Other KO replies carry the server description as the error
                                    // message, which is null when the reply has none.
                                    result = Response.error(new AuthFailureError(errorDescription));
                                }
                                break;
                            default:
                                // Any unknown result value is reported as a connection problem,
                                // not as a parse error.
                                result = Response.error(new NoConnectionError());
                                break;
                        }
                    } else {
                        result = Response.error(new ParseError(
                                new NullPointerException("Response is null")));
                    }
                } else {
                    result = Response.error(new ParseError(
                            new NullPointerException("Response is null")));
                }

            } else {
                result = Response.error(new ParseError(
                        new NullPointerException("Response is null")));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je){
            result = Response.error(new ParseError(je));
        }

        return result;
    }


    @Override
    protected void deliverResponse(Customer response) {
        listener.onResponse(response);
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        return requestBody.getBytes();
    }


    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    /**
     * A subclass of AuthFailureError, so an error listener that checks for AuthFailureError must
     * test this type first to tell the switch case apart.
     */
    public static class SwitchAllianzNowException extends AuthFailureError{

    }

}
