/*
 * Walks a fixed list of view-inflation interceptors: each proceed call builds a chain one position
 * further on and hands it to the interceptor at the current position, so every interceptor can
 * pass a possibly changed request onward.
 */
package calligraphy.inflation;

import java.util.List;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;
import kotlin.jvm.internal.Intrinsics;

public final class RealInterceptorChain implements Interceptor.Chain {
    private final int index;
    private final List<Interceptor> interceptors;
    private final InflateRequest request;

    public RealInterceptorChain(List<? extends Interceptor> interceptors, int index, InflateRequest request) {
        Intrinsics.checkParameterIsNotNull(interceptors, "interceptors");
        Intrinsics.checkParameterIsNotNull(request, "request");
        this.interceptors = (List<Interceptor>)interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public InflateResult proceed(InflateRequest request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        // Reaching the end of the list means the last interceptor also called proceed instead of
        // returning a result, and the chain has no terminal handler of its own.
        if (this.index >= this.interceptors.size()) {
            throw new AssertionError("no interceptors added to the chain");
        }
        RealInterceptorChain next = new RealInterceptorChain(this.interceptors, this.index + 1, request);
        return this.interceptors.get(this.index).intercept(next);
    }

    @Override
    public InflateRequest request() {
        return this.request;
    }
}
