// Written by the server developer; compiles once devicesync/LoginRequest and SslConnectionProvider do.
package it.allianz.bonusdrive.devicesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import app.api.request2.ClientConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.connection.SslConnectionProvider;
import it.allianz.bonusdrive.model.Customer;
import localserver.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackendServerLoginTest {

    /**
     * One slot written by both callbacks: a Customer on success or the error on failure. It stays
     * null until an answer arrives, which is what ends the wait loop.
     */
    private final Object[] outcome = new Object[1];

    private void login(String user, String password) throws InterruptedException {
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        String aztmx = context.getString(R.string.aztmx_backend_endpoint);
        ClientConfig.configure(aztmx);
        // The Volley queue opens connections through the factory SslConnectionProvider builds from
        // the backend endpoint and the two certificate file names.
        RequestQueue queue = Volley.newRequestQueue(context, new SslConnectionProvider(context,
                new String[]{aztmx}, new String[]{"ca.crt", "cip.crt"}).getConnectionFactory());
        queue.add(new LoginRequest(context.getString(R.string.oe_backend_endpoint), user, password,
                customer -> outcome[0] = customer, error -> outcome[0] = error));
        // Up to 300 rounds of 50 ms, about 15 seconds. Sleeping lets Volley's network thread work,
        // and idling the main looper delivers the callback that sets outcome.
        for (int i = 0; i < 300 && outcome[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void customerLogsIn() throws Exception {
        login("mario.rossi@example.com", "Mario2024!");
        // The message shows what actually arrived, such as an error, when it is not a Customer.
        assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof Customer);
        Customer customer = (Customer) outcome[0];
        assertEquals("Rossi", customer.surname);
        // This account answers with two contracts, and the first one carries the plate checked
        // next.
        assertEquals(2, customer.contracts.length);
        assertEquals("FX123AB", customer.contracts[0].licensePlate);
    }

    @Test
    public void wrongPasswordIsWrongCredentials() throws Exception {
        login("mario.rossi@example.com", "wrong");
        // A wrong password must come back as an AuthFailureError, but not as LoginRequest's
        // SwitchAllianzNowException subtype.
        assertTrue(outcome[0] instanceof AuthFailureError);
        assertFalse(outcome[0] instanceof LoginRequest.SwitchAllianzNowException);
    }
}
