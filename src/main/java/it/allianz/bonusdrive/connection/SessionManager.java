package it.allianz.bonusdrive.connection;

import it.allianz.bonusdrive.utilities.AnalyticsLogger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton of the session
 */
@Deprecated
public class SessionManager {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final SessionManager instance = new SessionManager();

    private static Logger logger = LoggerFactory.getLogger(SessionManager.class);

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized void reset() {

    }

    /**
     * Only records the call, both in the log and as an analytics event, while holding the instance
     * lock.
     */
    public synchronized void terminateSession() {
        logger.info("Session terminate called");
        AnalyticsLogger.logAnalyticsEvent("TRUE_MOTION: terminated session");
    }

}
