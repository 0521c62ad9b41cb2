/*
 * Static session helpers marked @Deprecated. reset forwards to the connection SessionManager.
 * activateSession and connect only log, and activateSession completes its callback at once.
 * configure does nothing. The remaining methods act only when isRecording is true.
 */
package it.allianz.bonusdrive;

import android.content.Context;

import it.allianz.bonusdrive.connection.SessionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class MqttSessionHelper {

    private static final Logger logger = LoggerFactory.getLogger(MqttSessionHelper.class);

    public static void reset() {
        SessionManager.getInstance().reset();
    }

    @Deprecated
    public static void activateSession(final String brokerUrl, final String gatewayURL, final String clientNumber, final String clientId, final String token, final SessionCallback callback) {
        logger.debug("*skip* activateMQTTSession()");
        callback.onComplete();
    }

    public static void configure(Context context, int qos, int timeout) {
    }

    @Deprecated
    public static void connect() {
        logger.debug("*skip* connect()");
    }

    public static void trackExpiringSoon() {
        if (isRecording()) {
            logger.info("Policy expiring soon");
        }
    }

    public static void terminateRecording() {

        // Guarded by isRecording, which returns false here, so terminateSession is not reached.
        if (isRecording()) {
            logger.info("Terminating MQTT recording Session");

            SessionManager.getInstance().terminateSession();
            logger.debug("Censio terminate");
        }
    }

    public static void logDriverPercentage(int driverPercentage) {
        if (isRecording()) {
            logger.debug("set Driver Percentage: " + driverPercentage);
        }
    }

    private static boolean isRecording() {
        return false;
    }

    /**
     * Completion callback for activateSession, invoked on the caller's thread.
     */
    public interface SessionCallback {
        void onComplete();
    }
}
