package calligraphy.inflation;

import java.util.List;

import app.view.inflate.b;
import app.view.inflate.c_2;
import app.view.inflate.d_2;
import k.t.c.g_2;

public final class RealInterceptorChain implements d_2.a {
    private final int index;
    private final List<d_2> interceptors;
    private final b request;

    public RealInterceptorChain(List<? extends d_2> interceptors, int index, b request) {
        g_2.c(interceptors, "interceptors");
        g_2.c(request, "request");
        this.interceptors = (List<d_2>)interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public c_2 a(b request) {
        g_2.c(request, "request");
        if (this.index >= this.interceptors.size()) {
            throw new AssertionError("no interceptors added to the chain");
        }
        RealInterceptorChain next = new RealInterceptorChain(this.interceptors, this.index + 1, request);
        return this.interceptors.get(this.index).intercept(next);
    }

    @Override
    public b request() {
        return this.request;
    }
}
