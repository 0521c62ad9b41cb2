package app.api.request;

import f.a.a.p_2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Base for GET endpoints. Subclasses add path segments through setPathSegments and query
 * parameters by overriding p().
 */
public abstract class BaseTmxRequest<T> extends BaseApiRequest<T> {
    private String[] pathSegments;

    public BaseTmxRequest(String path, p_2.b<T> listener, p_2.a errorListener) {
        // 0 = GET
        super(0, path, listener, errorListener);
    }

    @Override
    protected p_2<T> G(f.a.a.k_2 response) {
        // Logs the method, the full URL from z() and the headers before parsing.
        this.logRequest("GET");
        this.logHeaders();
        return super.G(response);
    }

    /**
     * Segments are appended in array order with a leading slash each, and they are not
     * URL-encoded.
     */
    void setPathSegments(String[] pathSegments) {
        this.pathSegments = pathSegments;
    }

    // Appends the path segments and the params from p() as a query string.
    @Override
    public String z() {
        // For example, app id plus "discounts", followed by "/T1/42/V1/I1".
        String url = super.z();
        if (pathSegments != null) {
            int len = pathSegments.length;
            for (int i = 0; i < len; i++) {
                url += "/" + pathSegments[i];
            }
        }

        // If p() throws f.a.a.a, the trace is printed and no query string is added.
        Map<String, String> params = null;
        try {
            params = p();
        } catch (f.a.a.a authFailureError) {
            authFailureError.printStackTrace();
        }
        if (params != null) {
            boolean first = true;
            // Parameter order follows the map's iteration, which for a HashMap is not fixed. Only
            // values are encoded, not keys.
            for (String key : params.keySet()) {
                if (first) {
                    url += "?";
                    first = false;
                } else {
                    url += "&";
                }
                String valueEncoded = params.get(key);
                try {
                    url += key + "=" + URLEncoder.encode(valueEncoded, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    p.a.a.d(e, "could not encode %s", valueEncoded);
                }
            }
        }
        return url;
    }

}
