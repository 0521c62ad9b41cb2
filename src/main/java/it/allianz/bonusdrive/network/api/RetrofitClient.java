/*
 * Builds ApiService instances over OkHttp. Every client gets 60-second read and connect timeouts
 * plus the shared JSON content-type interceptor. A URL containing insurer.example also gets a
 * TLSv1.2 socket factory backed by TrustStoreTrustManager and certificate pinning. create returns
 * null for a null or empty URL.
 */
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

import app.network.GsonFactory;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import timber.log.Timber;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {


    /**
     * Static and shared, so a single interceptor, logger and Gson converter are reused by every
     * client built here.
     */
    private static JsonContentTypeInterceptor authInterceptor = JsonContentTypeInterceptor.create();
    /**
     * Sends each log line to Timber under the tag "RetrofitClient".
     */
    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> Timber.tag("RetrofitClient").i(message));
    public static Converter.Factory converterFactory = GsonConverterFactory.create(GsonFactory.createGson(true));
    private static boolean isDebug = true;


    // body logging is attached only when isDebug is false
    private static void addLogging(OkHttpClient.Builder client) {
        if (!isDebug) {
            // The level is set on the shared interceptor, so it applies to every client that has
            // it attached.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            client.addInterceptor(loggingInterceptor);
        }
    }

    private static OkHttpClient.Builder createBaseBuilder(boolean allianzDomain) {
        OkHttpClient.Builder retrofitBuilder = new OkHttpClient.Builder();
        retrofitBuilder.readTimeout(60, TimeUnit.SECONDS);
        retrofitBuilder.connectTimeout(60, TimeUnit.SECONDS);
        retrofitBuilder.addInterceptor(authInterceptor);
        addLogging(retrofitBuilder);
        return retrofitBuilder;
    }

    public static OkHttpClient.Builder createSecureBuilder(boolean allianzDomain) {
        OkHttpClient.Builder retrofitBuilder = createBaseBuilder(allianzDomain);
        // If any step throws, the error is logged and the builder is returned with only what was
        // set before it. For example, a failure in createSslFactory leaves neither the pin nor the
        // custom socket factory.
        try {
            X509TrustManager trustManager = new TrustStoreTrustManager();
            SSLSocketFactory sslFactory = createSslFactory(trustManager);
            // pins the hosts matching certificate_pin_pattern to the two given key hashes
            CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
            pinnerBuilder.add(BonusDriveApplication.getInstance().getString(R.string.certificate_pin_pattern), "sha256/lE2Dcs0AWJoxcX3rSJ8yk3JKGbNQARN5nt8nYkoYX5w=", "sha256/KM3iZPSceB+hgYuNI+cSg4LRgTiUxCeGjrfXRQAY6Rs=");
            retrofitBuilder.certificatePinner(pinnerBuilder.build());
            // The trust manager is supplied with the factory so that OkHttp checks chains and pins
            // against the same trust store the sockets use.
            retrofitBuilder.sslSocketFactory(sslFactory, trustManager);
            // OkHttp's default hostname verifier checks the certificate's names against the host.
        } catch (Exception e) {
            Log.e("INIT NETWORK", "could not create safe client properly ", e);
        }
        return retrofitBuilder;
    }

    public static OkHttpClient.Builder createDefaultBuilder(boolean allianzDomain) {
        // relies on the platform's certificate and hostname checks
        return createBaseBuilder(allianzDomain);
    }

    public static ApiService create(String url, boolean allianzDomain) {
        if (url != null && !url.isEmpty()) {
            // The match is a substring test, so insurer.example anywhere in the URL, even in its
            // path or query, selects the secure builder.
            OkHttpClient.Builder builder = url.contains("insurer.example") ? createSecureBuilder(allianzDomain) : createDefaultBuilder(allianzDomain);

            // Retrofit's baseUrl throws IllegalArgumentException for an unparsable URL or for one
            // whose path does not end in '/'.
            return new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(converterFactory)
                    .client(builder.build())
                    .build()
                    .create(ApiService.class);
        } else {
            return null;
        }
    }

    private static SSLSocketFactory createSslFactory(X509TrustManager trustManager) throws KeyManagementException, NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException when TLSv1.2 is unavailable. The null key managers mean
        // no client certificate is sent, and the null SecureRandom selects the default source.
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return sslContext.getSocketFactory();
    }

}
