package it.allianz.bonusdrive.network.api;

import android.util.Log;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.network.TrustStoreTrustManager;
import it.allianz.bonusdrive.network.interceptor.JsonContentTypeInterceptor;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import l.g_2;
import l.x;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds ApiService instances; only base URLs containing the insurer host get the pinned TLS
 * client.
 */
public class RetrofitClient {


    private static JsonContentTypeInterceptor authInterceptor = JsonContentTypeInterceptor.create();
    public static l.h0.a loggingInterceptor = new l.h0.a(message -> p.a.a.e("RetrofitClient").e(message));
    public static Converter.Factory converterFactory = GsonConverterFactory.create(h.a.a.a.b(true));
    private static boolean isDebug = true;


    // body logging is attached only when isDebug is false
    private static void addLogging(x.b client) {
        if (!isDebug) {
            loggingInterceptor.e(l.h0.a.a_2.BODY);
            client.a(loggingInterceptor);
        }
    }

    private static x.b createBaseBuilder(boolean allianzDomain) {
        x.b retrofitBuilder = new x.b();
        retrofitBuilder.g(60, TimeUnit.SECONDS);
        retrofitBuilder.e(60, TimeUnit.SECONDS);
        retrofitBuilder.a(authInterceptor);
        addLogging(retrofitBuilder);
        return retrofitBuilder;
    }

    /**
     * If any step throws, the error is only logged and the builder is returned with whatever was
     * set before the failure.
     */
    public static x.b createSecureBuilder(boolean allianzDomain) {
        x.b retrofitBuilder = createBaseBuilder(allianzDomain);
        try {
            X509TrustManager trustManager = new TrustStoreTrustManager();
            SSLSocketFactory sslFactory = createSslFactory(trustManager);
            // pins the hosts matching certificate_pin_pattern to the two given key hashes
            g_2.a pinnerBuilder = new g_2.a();
            pinnerBuilder.a(BonusDriveApplication.getInstance().getString(R.string.certificate_pin_pattern), "sha256/lE2Dcs0AWJoxcX3rSJ8yk3JKGbNQARN5nt8nYkoYX5w=", "sha256/KM3iZPSceB+hgYuNI+cSg4LRgTiUxCeGjrfXRQAY6Rs=");
            retrofitBuilder.d(pinnerBuilder.b());
            retrofitBuilder.h(sslFactory, trustManager);
            // Accepts the connection only when the requested host equals the session's peer host,
            // ignoring case.
            retrofitBuilder.f((s, sslSession) -> s.equalsIgnoreCase(sslSession.getPeerHost()));
        } catch (Exception e) {
            Log.e("INIT NETWORK", "could not create safe client properly ", e);
        }
        return retrofitBuilder;
    }

    public static x.b createDefaultBuilder(boolean allianzDomain) {
        // relies on the platform's certificate and hostname checks
        return createBaseBuilder(allianzDomain);
    }

    /**
     * Returns null for a null or empty url. The host check is a plain substring match anywhere in
     * the url.
     */
    public static ApiService create2(String url, boolean allianzDomain) {
        if (url != null && !url.isEmpty()) {
            x.b builder = url.contains("insurer.example") ? createSecureBuilder(allianzDomain) : createDefaultBuilder(allianzDomain);

            return new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(converterFactory)
                    .client(builder.b())
                    .build()
                    .create(ApiService.class);
        } else {
            return null;
        }
    }

    private static SSLSocketFactory createSslFactory(X509TrustManager trustManager) throws KeyManagementException, NoSuchAlgorithmException {
        // Only TLSv1.2 is requested. Null key managers and random source mean the platform
        // defaults are used.
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return sslContext.getSocketFactory();
    }

}
