/*
 * Simulates backend responses from bundled asset files. mockJsonResponse reads a JSON asset,
 * parses it with Gson into the requested type and emits it through an Observable. When more than
 * an hour has passed since the previous mock call, it instead fails with an HTTP 401.
 * computeThrottleDelay returns a randomized simulated latency that grows when calls arrive close
 * together. Both features keep their last-call timestamps in static fields shared by all callers.
 */
package it.allianz.bonusdrive.utilities;

import android.content.res.AssetManager;
import android.os.Build;

import it.allianz.bonusdrive.BonusDriveApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import app.network.GsonFactory;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import rx.Observable;
import timber.log.Timber;


import retrofit2.HttpException;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class MockApiUtils {

    private static final String logTag = "j";

    /**
     * Both timestamps are epoch milliseconds, and 0 means no call has happened yet.
     */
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
            Timber.tag(logTag).e(ex.getMessage());
            // Callers get null on any read failure. mockJsonResponse turns that null into an
            // IOException error.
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
    public static <T> Observable<T> mockJsonResponse(String filePath, Class<T> responseType) {
        long currentCallTime = new Date().getTime();
        // The first call initialises the timestamp, so the first call never counts as expired.
        if (MockApiUtils.lastMockCallTime == 0) {
            MockApiUtils.lastMockCallTime = currentCallTime;
        }

        // 3600000 ms is one hour. For example, a call 3600001 ms after the previous one gets the
        // simulated 401.
        boolean simulateTokenExpired = (currentCallTime - MockApiUtils.lastMockCallTime) > 3600000;

        // The timestamp is updated even on the failing call, so only the single call after a long
        // gap fails and the next one succeeds.
        MockApiUtils.lastMockCallTime = currentCallTime;

        if (simulateTokenExpired) {
            String content = "Simulated token expired error";
            ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), content);
            Response retrofitError = Response.error(401, body);

            return Observable.error(new HttpException(retrofitError));
        }

        // Reading and parsing are deferred until subscription, so the asset is read again for each
        // subscriber.
        return Observable.create(subscriber -> {

            String jsonString = readAssetFile(filePath);
            if (jsonString == null) {
                subscriber.onError(new IOException("Unable to read asset file: " + filePath));
                return;
            }

            T objectData = GsonFactory.createGson(true).fromJson(jsonString, responseType);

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

        // The lock makes reading and updating lastThrottleTime atomic across threads.
        synchronized (MockApiUtils.class) {

            // need to consider the API OS level (ThreadLocalRandom is only available from API level 21)
            long duration;
            long currentTime = new Date().getTime();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int minTime = 250;
                int maxTime = 1000;
                // The upper bound of nextInt is exclusive, so the base delay lies between 250 and
                // 999 ms.
                duration = ThreadLocalRandom.current().nextInt(minTime, maxTime);
            } else {
                duration = 500;
            }

            // If the previous call was less than a second ago, half the gap is added. For example,
            // a 400 ms gap adds 200 ms, so a 500 ms base becomes 700. A gap of 0 or of 1000 ms or
            // more adds nothing.
            duration += currentTime - lastThrottleTime > 0 && currentTime - lastThrottleTime < 1000 ? (((currentTime - lastThrottleTime) * 500) / 1000) : 0;

            lastThrottleTime = currentTime;

            return duration;
        }
    }
}
