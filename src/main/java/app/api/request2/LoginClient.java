/*
 * Performs SSO login through two request variants: one takes an access token only, the other also
 * takes a username and a remember flag. Both send a successful HTTP response through
 * handleLoginResponse, which sorts the returned status into success, a known server error or a
 * generic auth failure. Transport errors go straight to onException. The queue comes from
 * RequestManager in the constructor.
 */
package app.api.request2;

import android.content.Context;

import app.network.RequestManager;
import app.api.callback.SessionListener;
import app.api.model.LoginStatus;
import app.api.request.LoginSsoRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import timber.log.Timber;

import it.allianz.bonusdrive.model.ErrorData;

public class LoginClient {

    private final RequestQueue requestQueue;

    public LoginClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }

    public void loginWithSSO(String accessToken, final SessionListener listener) {
        LoginSsoRequest loginRequestSso = new LoginSsoRequest(
                accessToken,
                new Response.Listener<LoginStatus>() {
                    @Override
                    public void onResponse(LoginStatus response) {

                        Timber.d("On loginWithSSO Response %s", response);
                        handleLoginResponse(response, listener);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e(error);
                        listener.onException(error);
                    }
                });
        requestQueue.add(loginRequestSso);
    }

    /**
     * remember is a boxed Boolean and is passed unchanged to LoginSsoRequest.
     */
    public void loginWithSSORemember(String username, Boolean remember, String accessToken, final SessionListener listener) {
        LoginSsoRequest loginRequestSsoForceRemember = new LoginSsoRequest(
                username,
                remember,
                accessToken,
                new Response.Listener<LoginStatus>() {
                    @Override
                    public void onResponse(LoginStatus response) {

                        Timber.d("On loginWithSSO Response %s", response);
                        handleLoginResponse(response, listener);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e(error);
                        listener.onException(error);
                    }
                });

        requestQueue.add(loginRequestSsoForceRemember);
    }

    /**
     * Precondition: loginStatus is non-null, because its fields are read directly. Example: status
     * "LOGIN_KO" with a null errorObject gives errorDetail "", misses the second branch and ends
     * in onException with a new AuthFailureError.
     */
    public void handleLoginResponse(LoginStatus loginStatus, final SessionListener listener) {

        String status = loginStatus.status;
        ErrorData errorData = loginStatus.errorObject;
        // Using "" when errorObject is null keeps the detail comparison below null-safe.
        String errorDetail = errorData != null ? errorData.detail : "";

        // Calling equals on the literal means a null status falls through to the final else
        // instead of throwing.
        if ("LOGIN_OK".equals(status)) {
            listener.onLoginStatus(loginStatus);
        } else if ("LOGIN_KO".equals(status) && "authentication_failure".equals(errorDetail)) {
            // errorObject is non-null here, since the detail matched a non-empty string and that
            // is only possible when errorObject was present.
            listener.onServerError(loginStatus.status, loginStatus.errorObject.detail);
        } else {
            listener.onException(new AuthFailureError());
        }
    }

}
