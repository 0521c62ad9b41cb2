package app.api.request2;

import android.content.Context;

import app.network.RequestManager;
import app.api.callback.SessionListener;
import app.api.model.LoginStatus;
import app.api.request.LoginSsoRequest;

import f.a.a.o_2;
import f.a.a.p_2;
import f.a.a.u;

import it.allianz.bonusdrive.model.ErrorData;

public class LoginClient {

    private final o_2 requestQueue;

    public LoginClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }

    /**
     * Both login variants share handleLoginResponse, so their success and failure rules stay the
     * same.
     */
    public void loginWithSSO(String accessToken, final SessionListener listener) {
        LoginSsoRequest loginRequestSso = new LoginSsoRequest(
                accessToken,
                new p_2.b<LoginStatus>() {
                    @Override
                    public void a(LoginStatus response) {

                        p.a.a.a("On loginWithSSO Response %s", response);
                        handleLoginResponse(response, listener);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.c(error);
                        listener.onException(error);
                    }
                });
        requestQueue.a(loginRequestSso);
    }

    public void loginWithSSORemember(String username, Boolean remember, String accessToken, final SessionListener listener) {
        LoginSsoRequest loginRequestSsoForceRemember = new LoginSsoRequest(
                username,
                remember,
                accessToken,
                new p_2.b<LoginStatus>() {
                    @Override
                    public void a(LoginStatus response) {

                        p.a.a.a("On loginWithSSO Response %s", response);
                        handleLoginResponse(response, listener);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.c(error);
                        listener.onException(error);
                    }
                });

        requestQueue.a(loginRequestSsoForceRemember);
    }

    /**
     * Only LOGIN_OK is a success. LOGIN_KO counts as a server error only with detail
     * authentication_failure. Every other status, including LOGIN_KO with another or missing
     * detail, goes to onException.
     */
    public void handleLoginResponse(LoginStatus loginStatus, final SessionListener listener) {

        String status = loginStatus.status;
        ErrorData errorData = loginStatus.errorObject;
        // A missing error object gives an empty detail, so the check below fails and the response
        // falls to onException instead of dereferencing null.
        String errorDetail = errorData != null ? errorData.detail : "";

        if ("LOGIN_OK".equals(status)) {
            listener.onLoginStatus(loginStatus);
        } else if ("LOGIN_KO".equals(status) && "authentication_failure".equals(errorDetail)) {
            // Reaching this branch means the detail matched, so errorObject is non-null here.
            listener.onServerError(loginStatus.status, loginStatus.errorObject.detail);
        } else {
            listener.onException(new f.a.a.a());
        }
    }

}
