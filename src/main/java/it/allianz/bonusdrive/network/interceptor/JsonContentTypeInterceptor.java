/*
 * OkHttp interceptor that adds a Content-Type: application/json header to each request, except
 * those whose body declares a multipart media type; those pass through unchanged.
 */
package it.allianz.bonusdrive.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class JsonContentTypeInterceptor implements Interceptor {
    public static JsonContentTypeInterceptor create() {
        return new JsonContentTypeInterceptor();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Requests with no body, or with a body lacking a media type, fall through and still get
        // the JSON header.
        if (request.body() == null || request.body().contentType() == null) {
            //do nothing
        } else {
            MediaType contentType = request.body().contentType();
            if (contentType != null && "multipart".equalsIgnoreCase(contentType.type())) {
                //multipart requests keep their own content type
                return chain.proceed(builder.build());
            }
        }
        // addHeader appends, so any Content-Type header already on the request is kept alongside
        // this one.
        builder.addHeader("Content-Type", "application/json");
        return chain.proceed(builder.build());
    }
}
