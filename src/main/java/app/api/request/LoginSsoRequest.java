/*
 * Posts an SSO token to "login-with-sso" and returns a LoginStatus. parseLoginStatus first reads
 * the reply directly as LoginStatus. If gson rejects that shape, it reads the reply as
 * LoginStatusResponse and converts it with LoginStatus.fromResponse. A failure in the second
 * reading becomes a ParseError.
 */
package app.api.request;

import com.google.gson.JsonSyntaxException;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;

import app.api.model.LoginStatus;
import app.api.model.LoginStatusResponse;

public class LoginSsoRequest extends PostRequest<LoginStatus> {


    public LoginSsoRequest(String token,
                           Response.Listener<LoginStatus> listener,
                           Response.ErrorListener errorListener) {
        // The short form passes a null smaasTest, which selects the body with only token and
        // osType.
        this(token, null, null, listener, errorListener);
    }

    /**
     * Recursion goes at most one level: the legacy branch has no catch and never calls back in.
     */
    private LoginStatus parseLoginStatus(String response, boolean legacy) {
        if (legacy) {
            return LoginStatus.fromResponse(gson.fromJson(response,
                    LoginStatusResponse.class));
        } else {
            try {
                return gson.fromJson(response, LoginStatus.class);
            } catch (JsonSyntaxException e) {
                // A JsonSyntaxException thrown by the legacy parse reaches parseResponse and
                // becomes a ParseError.
                return parseLoginStatus(response, true);
            }
        }
    }
    @Override
    protected Response<LoginStatus> parseResponse(String response, Cache.Entry cacheEntry) {

        try {
            return Response.success(parseLoginStatus(response, false), cacheEntry);
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    public LoginSsoRequest(String token,
                           Boolean smaasTest,
                           String apnsToken,
                           Response.Listener<LoginStatus> listener,
                           Response.ErrorListener errorListener) {
        super("login-with-sso", listener, errorListener);

        // A non-null smaasTest adds two fields. smaasTest is written unquoted as a JSON boolean.
        // apnToken is quoted, so a null apnsToken is sent as "null".
        if (smaasTest != null) {
            body = "{" +
                    "\"token\" : \"" + token + "\"," +
                    "\"smaasTest\" : " + smaasTest + "," +
                    "\"apnToken\" : \"" + apnsToken + "\"," +
                    "\"osType\" : \"Android\"" +
                    "}";
        } else {
            body = "{" +
                    "\"token\" : \"" + token + "\"," +
                    "\"osType\" : \"Android\"" +
                    "}";
        }
    }
}
