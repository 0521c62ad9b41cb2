/*
 * Callback that delivers one text message to its implementer.
 */
package app.api.callback;

public interface MessageListener {
    void onMessage(String message);
}
