/*
 * Callback that receives Object values, plus a separate onComplete signal that carries no data.
 */
package app.api.callback;

public interface ObjectListener {
    void onObject(Object object);
    void onComplete();
}
