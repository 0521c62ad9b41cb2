/*
 * Feeds JSON envelopes to TripsRequest.parseNetworkResponse under Robolectric and checks the
 * Volley Response. A TRIPS_OK status yields the trips from dataObject, and a TRIPS_KO status with
 * an errorObject yields a ParseError. Both tests build their request through the same helper.
 */
package app.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import app.api.model.Trip;
import app.api.request2.ClientConfig;

/** J16: the journey list comes from the trips envelope through Volley's parseNetworkResponse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TripsRequestTest {

    private Response<Trip[]> parse(String json) {
        // Configures the client before the request is built, so each test starts from the same
        // base URL.
        ClientConfig.configure("https://localhost/");
        // The listeners are no-ops because the tests call the parser directly and never deliver a
        // response.
        TripsRequest request = new TripsRequest("T", 7, "V", "O", "2019-01-01", "2019-02-01", r -> { }, e -> { });
        return request.parseNetworkResponse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void successEnvelopeGivesTheTrips() {
        Response<Trip[]> r = parse("{\"status\":\"TRIPS_OK\",\"dataObject\":{\"trips\":[{\"tripId\":\"t1\",\"distance\":12.5}]}}");
        assertTrue(r.isSuccess());
        assertEquals("t1", r.result[0].tripId);
        // With a delta of 0.0, the parsed distance must be exactly 12.5.
        assertEquals(12.5, r.result[0].distance, 0.0);
    }

    @Test
    public void errorEnvelopeGivesParseError() {
        Response<Trip[]> r = parse("{\"status\":\"TRIPS_KO\",\"errorObject\":\"no trips\"}");
        assertFalse(r.isSuccess());
        // The failure envelope comes back as a ParseError, with no result.
        assertTrue(r.error instanceof ParseError);
    }
}
