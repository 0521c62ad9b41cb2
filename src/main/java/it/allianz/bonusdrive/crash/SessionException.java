/*
 * Unchecked IllegalStateException subtype that CrashHandler intercepts to restart at a login
 * screen.
 */
package it.allianz.bonusdrive.crash;

public class SessionException extends IllegalStateException {

    public SessionException(String message) {
        super(message);
    }

}
