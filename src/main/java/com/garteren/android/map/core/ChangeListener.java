package com.garteren.android.map.core;

/**
 * Defines the callback for state changes of an {@link MapViewState}.
 */
public interface ChangeListener
{
    /**
     * Bits as set by MapViewState are 1 for zoom, 2 for heading and 4 for center. After a bulk
     * operation, several bits can arrive together, for example 5.
     */
    public void onStateChanged(int changesMask);
}
