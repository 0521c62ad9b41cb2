package app.api.request2;

import f.a.a.r;

public class ClientConfig {

    private static ClientConfig instance;

    private final String appId;

    private r retryPolicy;

    private ClientConfig(String appId) {
        this.appId = appId;
        //custom retry policy : take 1 minute to wait 1 times
        retryPolicy = new f.a.a.e_2(60000, 1, 1.0F);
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
            p.a.a.a("please config the config method");
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public r getRetryPolicy() {
        return retryPolicy;
    }
}
