package app.api.request;

import f.a.a.p_2;

/**
 * body must be set by the subclass constructor before j() runs. A null body makes getBytes throw.
 */
public abstract class PostRequest<T> extends BaseApiRequest<T> {

    String body;

    public PostRequest(String path, p_2.b<T> listener, p_2.a errorListener) {
        // 1 = POST
        super(1, path, listener, errorListener);
    }

    @Override
    public byte[] j() throws f.a.a.a {
        // getBytes uses the platform default charset.
        return body.getBytes();
    }

    @Override
    public String k() {
        // Always JSON, matching the hand-built bodies.
        return "application/json";
    }

    @Override
    protected p_2<T> G(f.a.a.k_2 response) {
        this.logRequest("POST");
        this.logHeaders();
        // The body may hold tokens, so only its size is logged.
        p.a.a.a(" Body: %d chars", body != null ? body.length() : 0);
        return super.G(response);
    }
}
