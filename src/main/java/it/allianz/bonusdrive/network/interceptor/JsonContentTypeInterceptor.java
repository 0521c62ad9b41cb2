package it.allianz.bonusdrive.network.interceptor;

import java.io.IOException;

import l.a0;
import l.c0;
import l.u;
import l.v;

/**
 * Only requests whose content type reports multipart skip the JSON header. Everything else gets
 * it, including requests with no body.
 */
public class JsonContentTypeInterceptor implements u {
    public static JsonContentTypeInterceptor create() {
        return new JsonContentTypeInterceptor();
    }

    @Override
    public c0 a(u.a chain) throws IOException {
        a0 request = chain.request();
        a0.a builder = request.g();
        if (request.a() == null || request.a().contentType() == null) {
            //do nothing
        } else {
            v contentType = request.a().contentType();
            if (contentType != null && "multipart".equalsIgnoreCase(contentType.e())) {
                //multipart requests keep their own content type
                return chain.d(builder.b());
            }
        }
        builder.a("Content-Type", "application/json");
        return chain.d(builder.b());
    }
}
