package it.allianz.bonusdrive.utilities;

import android.content.res.AssetManager;
import android.os.Build;

import it.allianz.bonusdrive.BonusDriveApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import l.d0;
import l.v;

import p.a.a;

import retrofit2.HttpException;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class MockApiUtils {

    private static final String logTag = "j";

    private static long lastThrottleTime;
    private static long lastMockCallTime;

    private MockApiUtils() {
    }

    /**
     * Read asset file string.
     *
     * @param filePath the file path
     * @return the string
     */
    public static String readAssetFile(String filePath) {
        try {
            AssetManager assetManager = BonusDriveApplication.getInstance().getAssets();

            InputStream ims = assetManager.open(filePath);

            // reads from file
            byte[] buffer = new byte[ims.available()];
            ims.read(buffer);
            ims.close();

            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            a.e(logTag).b(ex.getMessage());
            return null;
        }
    }

    /**
     * Mock json response.
     *
     * @param <T>          the type parameter
     * @param filePath     the file path
     * @param responseType the response type
     * @return the observable
     */
    public static <T> o.e_2<T> mockJsonResponse(String filePath, Class<T> responseType) {
        long currentCallTime = new Date().getTime();
        if (MockApiUtils.lastMockCallTime == 0) {
            MockApiUtils.lastMockCallTime = currentCallTime;
        }

        boolean simulateTokenExpired = (currentCallTime - MockApiUtils.lastMockCallTime) > 3600000;

        MockApiUtils.lastMockCallTime = currentCallTime;

        if (simulateTokenExpired) {
            String content = "Simulated token expired error";
            d0 body = d0.create(v.d("application/json"), content);
            Response retrofitError = Response.error(401, body);

            return o.e_2.f(new HttpException(retrofitError));
        }

        return o.e_2.F(subscriber -> {

            String jsonString = readAssetFile(filePath);

            T objectData = h.a.a.a.b(true).fromJson(jsonString, responseType);

            subscriber.onNext(objectData);
            subscriber.onCompleted();
        });
    }

    /**
     * Computes a simulated network delay.
     *
     * @return the delay in milliseconds
     */
    public static long computeThrottleDelay() {

        synchronized (MockApiUtils.class) {

            // need to consider the API OS level (ThreadLocalRandom is only available from API level 21)
            long duration;
            long currentTime = new Date().getTime();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int minTime = 250;
                int maxTime = 1000;
                duration = ThreadLocalRandom.current().nextInt(minTime, maxTime);
            } else {
                duration = 500;
            }

            duration += currentTime - lastThrottleTime > 0 && currentTime - lastThrottleTime < 1000 ? (((currentTime - lastThrottleTime) / 1000)) * 500 : 0;

            lastThrottleTime = currentTime;

            return duration;
        }
    }
}
