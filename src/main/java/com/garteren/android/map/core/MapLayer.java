package com.garteren.android.map.core;

import android.graphics.Canvas;
import android.view.View;

/**
 * A map layer draws additional information on top of the map ("content overlay"),
 * above its parent layer. A layer can have an own view, but must not
 * necessarily have.
 */
public interface MapLayer
{
    /**
     * Called by the framework when the map view state did change.
     *
     * @param changeMask contains all of the changes at once
     */
    public void onChange(ChangeMask changeMask);

    /**
     * Called by the framework to draw itself.
     *
     * @param canvas Canvas to draw itself if using the CANVAS {@link MapHost.RenderingMode}
     * @return true if it could render itself.
     */
    public boolean draw(Canvas canvas);

    /**
     * Called by the framework when the layer got attached to the MapHost.
     */
    public void onAttach();

    /**
     * Passes the MapHost to this layer. The implementation can store a
     * reference to the passed mapHost to communicate with the map view.
     */
    public void attach(MapHost MapHost);

    /**
     * Called by the framework when the layer's state needs to be updated.
     */
    public void update();

    /**
     * @return the parent layer.
     */
    public MapLayer getParentLayer();

    /**
     * Called by the framework when the map input events are received.
     *
     * @param touchEvent
     * @return true if the touch event was consumed.
     */
    public boolean onTouch(TouchEvent touchEvent);

    /**
     * @return true if the layer should be enabled.
     */
    public boolean isEnabled();

    /**
     * Called by the framework when the layer is removed from the map. This gives the layer the chance to
     * free resources, disconnect from other objects, etc.
     */
    public void close();

    /**
     * Returns this layer's custom {@link View}, if any.
     *
     * @return the layer's {@link View}
     */
    public View getView();
}
