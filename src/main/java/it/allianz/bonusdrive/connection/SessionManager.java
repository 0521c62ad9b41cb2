package it.allianz.bonusdrive.connection;

import it.allianz.bonusdrive.utilities.AnalyticsLogger;

/**
 * Singleton of the session
 */
@Deprecated
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    private static n.c.c_2 logger = n.c.d_2.i(SessionManager.class);

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized void reset() {

    }

    public synchronized void terminateSession() {
        logger.info("Session terminate called");
        AnalyticsLogger.logAnalyticsEvent("TRUE_MOTION: terminated session");
    }

}
