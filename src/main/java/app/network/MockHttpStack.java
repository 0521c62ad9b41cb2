/*
 * A Volley HTTP stack that answers registered request classes with JSON read from app assets and
 * sends every other request to a HurlStack. Registration maps a request class's simple name to an
 * asset path. executeRequest checks that map, waits 500 ms, reads the asset and returns status 200
 * with no headers. For the prospect asset only, date placeholders are filled in relative to today,
 * using offsets chosen by MockConfig's directory label.
 */
package app.network;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import timber.log.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class MockHttpStack extends BaseHttpStack {

    /**
     * Used only to open assets.
     */
    private Context context;
    /**
     * Keyed by simple class name, so two request classes with the same simple name in different
     * packages share one entry, and a later registration replaces an earlier one.
     */
    private Map<String, String> mockResponses = new HashMap<>(0);
    private BaseHttpStack delegate;

    public MockHttpStack(Context context) {
        this.context = context;
        delegate = new HurlStack();
    }

    /**
     * Uses a Calendar in the default time zone. For example, val -1 gives the same time of day one
     * calendar day earlier, rolling back across month and year ends.
     */
    private static Date addDays(Date date, int val) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, val);
        return calendar.getTime();
    }

    /**
     * Returns null when the asset cannot be read, and executeRequest turns that into an
     * IOException. Only the exact path "mock/prospect/prospect.json" gets its date placeholders
     * filled in. The body is encoded as UTF-8.
     */
    private HttpEntity createEntity(String filename) throws UnsupportedEncodingException {
        String result = readAsset(filename);
        if (result == null) {
            return null;
        }

        if (filename.equals("mock/prospect/prospect.json")) {
            String dir = MockConfig.getMockDir();
            result = applyDatePlaceholders(result, dir);
        }

        return new StringEntity(result, "UTF-8");
    }

    /**
     * Looks up the same simple-name key that isMocked checks, so a request that passed isMocked
     * gets a non-null asset path.
     */
    private String getMockFileName(Request<?> request) {
        if (request == null) {
            return null;
        }

        return mockResponses.get(request.getClass().getSimpleName());
    }

    /**
     * Formats in the Italian locale and the CET time zone, so an instant near midnight may show a
     * different day than the default zone would. Returns null if formatting throws.
     */
    private static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf;
        String formatted = null;
        try {
            // Set locale to ITALY and TimeZone to CET
            sdf = new SimpleDateFormat(pattern, Locale.ITALY);
            sdf.setTimeZone(TimeZone.getTimeZone("CET"));

            formatted = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }

    private boolean isMocked(Request<?> request) {
        if (request == null) {
            return false;
        }

        return mockResponses.keySet().contains(request.getClass().getSimpleName());
    }

    /**
     * Reads the whole asset into a single buffer and decodes it as UTF-8. An IOException is logged
     * and gives null.
     */
    private String readAsset(String filename) {

        try {
            // Read from asset
            AssetManager assetManager = context.getAssets();

            InputStream input = assetManager.open(filename);

            int size = input.available();

            byte[] buffer = new byte[size];
            input.read(buffer);

            input.close();

            // byte buffer into a string
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            Timber.tag("MockHttpStack").e(e);
            return null;
        }
    }

    /**
     * For every known label from A to J, _registrationDate_ becomes yesterday, and
     * _expirationDate_ is offset from today by a per-label number of days: A is -31, B, C and E
     * are -10, D is +4, and F to J are +30. For example, label D writes today plus four days as
     * dd/MM/yyyy. String.replace fills in every occurrence. Any other label, or null, leaves the
     * placeholders unchanged.
     */
    private String applyDatePlaceholders(String result, String dir) {
        if ("A".equals(dir)) {
            result = result
                    .replace("_expirationDate_", formatDate(addDays(new Date(), -31), "dd/MM/yyyy"))
                    .replace("_registrationDate_", formatDate(addDays(new Date(), -1), "dd/MM/yyyy"));
        } else if ("B".equals(dir)) {
            result = result
                    .replace("_expirationDate_", formatDate(addDays(new Date(), -10), "dd/MM/yyyy"))
                    .replace("_registrationDate_", formatDate(addDays(new Date(), -1), "dd/MM/yyyy"));
        } else if ("C".equals(dir)) {
            result = result
                    .replace("_expirationDate_", formatDate(addDays(new Date(), -10), "dd/MM/yyyy"))
                    .replace("_registrationDate_", formatDate(addDays(new Date(), -1), "dd/MM/yyyy"));
        } else if ("D".equals(dir)) {
            result = result
                    .replace("_expirationDate_", formatDate(addDays(new Date(), 4), "dd/MM/yyyy"))
                    .replace("_registrationDate_", formatDate(addDays(new Date(), -1), "dd/MM/yyyy"));
        } else if ("E".equals(dir)) {
            result = result
                    .replace("_expirationDate_", formatDate(addDays(new Date(), -10), "dd/MM/yyyy"))
                    .replace("_registrationDate_", formatDate(addDays(new Date(), -1), "dd/MM/yyyy"));
        } else if ("F".equals(dir)) {
            result = result
                    .replace("_expirationDate_", formatDate(addDays(new Date(), 30), "dd/MM/yyyy"))
                    .replace("_registrationDate_", formatDate(addDays(new Date(), -1), "dd/MM/yyyy"));
        } else if ("G".equals(dir)) {
            result = result
                    .replace("_expirationDate_", formatDate(addDays(new Date(), 30), "dd/MM/yyyy"))
                    .replace("_registrationDate_", formatDate(addDays(new Date(), -1), "dd/MM/yyyy"));
        } else if ("H".equals(dir)) {
            result = result
                    .replace("_expirationDate_", formatDate(addDays(new Date(), 30), "dd/MM/yyyy"))
                    .replace("_registrationDate_", formatDate(addDays(new Date(), -1), "dd/MM/yyyy"));
        } else if ("I".equals(dir)) {
            result = result
                    .replace("_expirationDate_", formatDate(addDays(new Date(), 30), "dd/MM/yyyy"))
                    .replace("_registrationDate_", formatDate(addDays(new Date(), -1), "dd/MM/yyyy"));
        } else if ("J".equals(dir)) {
            result = result
                    .replace("_expirationDate_", formatDate(addDays(new Date(), 30), "dd/MM/yyyy"))
                    .replace("_registrationDate_", formatDate(addDays(new Date(), -1), "dd/MM/yyyy"));
        }
        return result;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        boolean isMocked = isMocked(request);

        Timber.d("performRequest " + request.getClass().getSimpleName() + " [mocked: " + ((isMocked) ? "YES" : "NO") + "]");

        if (isMocked) {
            // Simulate a delay
            try {
                // Interruption is caught and ignored, and the mock response is still built.
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {}

            HttpEntity entity = createEntity(getMockFileName(request));
            if (entity == null) {
                throw new IOException("Mock asset could not be read: " + getMockFileName(request));
            }

            // The content length comes from the StringEntity, which is the UTF-8 byte count of the
            // body, cast to int. The header list is empty.
            return new HttpResponse(200, new ArrayList(),
                    (int) entity.getContentLength(), entity.getContent());
        } else {
            // Requests that are not mocked go to HurlStack unchanged, along with their additional
            // headers.
            return delegate.executeRequest(request, additionalHeaders);
        }
    }

    /**
     * Null types and empty file names are ignored. Otherwise the entry is stored under the class's
     * simple name, replacing any earlier entry.
     */
    public void registerMock(Class<? extends Request<?>> type, String mockFileName) {
        if (type == null || TextUtils.isEmpty(mockFileName)) {
            return;
        }

        mockResponses.put(type.getSimpleName(), mockFileName);
    }
}
