package it.allianz.bonusdrive.callbacks;

public interface ResultCallback<T> {

    void onSuccess(T result);
    /**
     * onResultError takes no argument, so failures reach the caller without detail.
     */
    void onResultError();
}
