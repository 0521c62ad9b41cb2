package it.allianz.bonusdrive;

import android.content.Context;

import it.allianz.bonusdrive.connection.SessionManager;

@Deprecated
public class MqttSessionHelper {

    private static final n.c.c_2 logger = n.c.d_2.i(MqttSessionHelper.class);

    public static void reset() {
        SessionManager.getInstance().reset();
    }

    @Deprecated
    public static void activateSession(final String brokerUrl, final String gatewayURL, final String clientNumber, final String clientId, final String token, final SessionCallback callback) {
        logger.e("*skip* activateMQTTSession()");
        callback.onComplete();
    }

    public static void configure(Context context, int qos, int timeout) {
    }

    public static void terminateRecording() {

        // Terminates the session only when isRecording reports true.
        if (isRecording()) {
            logger.info("Terminating MQTT recording Session");

            SessionManager.getInstance().terminateSession();
            logger.e("Censio terminate");
        }
    }

    public static void logDriverPercentage(int driverPercentage) {
        if (isRecording()) {
            logger.e("set Driver Percentage: " + driverPercentage);
        }
    }

    private static boolean isRecording() {
        return false;
    }

    public interface SessionCallback {
        void onComplete();
    }
}
