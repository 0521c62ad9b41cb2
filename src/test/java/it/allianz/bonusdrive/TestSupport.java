package it.allianz.bonusdrive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import localserver.BackendServer;

/** What the jobs' tests share: the backend stand-in, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in (once per JVM) on the port the endpoint strings name. */
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Runs the main looper (Volley and the event bus deliver there) until the condition holds;
     * fails after about a minute.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("timed out waiting");
    }
}
