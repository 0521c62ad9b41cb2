package app.api.callback;

import app.api.model.LoginStatus;
import f.a.a.u;

/**
 * Three outcomes: a server error code and text, an exception, or a login status.
 */
public interface SessionListener {
    void onServerError(String errorCode, String errorText);
    void onException(u error);
    void onLoginStatus(LoginStatus status);
}
