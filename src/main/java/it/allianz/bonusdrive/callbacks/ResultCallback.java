package it.allianz.bonusdrive.callbacks;

public interface ResultCallback<T> {

    void onSuccess(T result);
    /**
     * onError2 takes no argument, so failures reach the caller without detail.
     */
    void onError2();
}
