/*
 * Acts as a terminal interceptor: it never calls proceed, and instead asks the request's fallback
 * creator for the view and wraps that in a result.
 */
package calligraphy.inflation;

import android.view.View;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;
import kotlin.jvm.internal.Intrinsics;

public final class ViewCreateInterceptor implements Interceptor {

    @Override
    public InflateResult intercept(Interceptor.Chain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        InflateRequest request = chain.request();
        View view = request.fallbackViewCreator().onCreateView(request.parent(), request.name(), request.context(), request.attrs());
        // When creation returns null, the requested tag name stands in as the class name.
        String viewClass = view != null ? view.getClass().getName() : request.name();
        return new InflateResult(view, viewClass, request.context(), request.attrs());
    }
}
