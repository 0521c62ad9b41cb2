package app.api.request2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import timber.log.Timber;

public class ClientConfig {

    private static ClientConfig instance;

    private final String appId;

    private RetryPolicy retryPolicy;

    private ClientConfig(String appId) {
        this.appId = appId;
        //custom retry policy : take 1 minute to wait 1 times
        retryPolicy = new DefaultRetryPolicy(60000, 1, 1.0F);
    }

    /**
     * Each call replaces the instance, along with its retry policy. Callers of getInstance see
     * only the most recent app id.
     */
    public static void configure(String appId) {
        ClientConfig.instance = new ClientConfig(appId);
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

    public String getAppId() {
        return appId;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }
}
