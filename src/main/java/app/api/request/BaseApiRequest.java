package app.api.request;

import com.google.gson.Gson;

import f.a.a.p_2;

import app.network.GsonFactory;
import app.api.request2.ClientConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Common base. It holds the endpoint path, a Gson from GsonFactory and the success listener.
 */
public abstract class BaseApiRequest<T> extends f.a.a.n_2<T> {
    /** base url provider */
    private ClientConfig baseUrlProvider = ClientConfig.getInstance();
    final Gson gson;
    private final p_2.b<T> listener;
    private String path;

    public BaseApiRequest(int method, String path, p_2.b<T> listener, p_2.a errorListener) {
        // An empty URL is passed up. The real URL comes from z().
        super(method, "", errorListener);
        // Retry policy comes from ClientConfig.
        K(baseUrlProvider.getRetryPolicy());
        this.path = path;
        this.gson = GsonFactory.createGson(false);
        this.listener = listener;
    }

    /**
     * Subclasses turn the decoded body into a result. They receive the cache entry to pass on.
     */
    protected abstract  p_2<T> parseResponse(String response, f.a.a.b.a cacheEntry);

    @Override
    protected p_2<T> G(f.a.a.k_2 response) {
        try {
            // The bytes are decoded with the charset name from g_2.d(response.c). An unknown
            // charset prints the trace and wraps a new m_2.
            String json = new String(
                    response.b,
                    f.a.a.w.g_2.d(response.c));
            return parseResponse(json,f.a.a.w.g_2.c(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return p_2.a(new f.a.a.m_2());
        }
    }

    protected void logHeaders() {
        try {
            Map<String,String> map = n();
            for (Map.Entry entry : map.entrySet()) {
                p.a.a.a(entry.getKey() + " --> " + entry.getValue());
            }
        } catch (f.a.a.a e) {
            p.a.a.b(e.a.toString());
        }
    }

    protected void logRequest(String method) {
        p.a.a.a("--> " + method + " "
                + z());
    }

    @Override
    protected void f(T response) {
        // listener is set only in the constructor. A null listener throws here.
        listener.a(response);
    }

    @Override
    public String z() {
        // No separator is added, so the app id must end where path begins. For example, app id +
        // "trips".
        String url = baseUrlProvider.getAppId() + path;
        return url;
    }
}
