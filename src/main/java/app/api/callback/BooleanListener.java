/*
 * Callback that delivers a single boolean result to its caller.
 */
package app.api.callback;

public interface BooleanListener {
    void onResult(boolean value);
}
