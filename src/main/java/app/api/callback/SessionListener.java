/*
 * Callback for login outcomes: a server error code and text, a Volley transport failure, or a
 * LoginStatus.
 */
package app.api.callback;

import app.api.model.LoginStatus;
import com.android.volley.VolleyError;

public interface SessionListener {
    void onServerError(String errorCode, String errorText);
    void onException(VolleyError error);
    void onLoginStatus(LoginStatus status);
}
