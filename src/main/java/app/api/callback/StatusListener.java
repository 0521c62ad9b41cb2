/*
 * Callback that reports an ok flag together with a status text.
 */
package app.api.callback;

public interface StatusListener {
    void onStatus(boolean statusOk, String status);
}
