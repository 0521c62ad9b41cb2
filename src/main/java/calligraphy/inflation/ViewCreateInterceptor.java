package calligraphy.inflation;

import android.view.View;

import app.view.inflate.b;
import app.view.inflate.c_2;
import app.view.inflate.d_2;
import k.t.c.g_2;

public final class ViewCreateInterceptor implements d_2 {

    @Override
    public c_2 intercept(d_2.a chain) {
        g_2.c(chain, "chain");
        b request = chain.request();
        View view = request.c().onCreateView(request.e(), request.d(), request.b(), request.a());
        String viewClass = view != null ? view.getClass().getName() : request.d();
        return new c_2(view, viewClass, request.b(), request.a());
    }
}
