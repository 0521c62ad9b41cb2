package app.api.request2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import timber.log.Timber;

public class ClientConfig {

    private static ClientConfig instance;

    private final String baseUrl;

    private RetryPolicy retryPolicy;

    private ClientConfig(String baseUrl) {
        this.baseUrl = baseUrl;
        //custom retry policy : take 1 minute to wait 1 times
        retryPolicy = new DefaultRetryPolicy(60000, 1, 1.0F);
    }

    /**
     * Each call replaces the instance, along with its retry policy. Callers of getInstance see
     * only the most recent base URL.
     */
    public static void configure(String baseUrl) {
        ClientConfig.instance = new ClientConfig(baseUrl);
    }

    /**
     * Get the instance of the {@link ClientConfig}.
     *
     * @return the {@link ClientConfig}, or null if {@link #configure(String)} was not called
     */
    public static ClientConfig getInstance() {
        if (instance == null) {
            Timber.d("please config the config method");
        }
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }
}
