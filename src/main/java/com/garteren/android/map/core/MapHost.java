package com.garteren.android.map.core;

import android.content.Context;
import android.view.View;
import geometry.Insets;
import geometry.RectI;

/**
 * Interface that the host of a {@link MapLayer} must implement.
 */
public interface MapHost {
	
	/**
	 * In CANVAS mode, layers draw into the Canvas that is passed to MapLayer.draw.
	 */
	public static enum RenderingMode { CANVAS, SUB_VIEWS }
	
	/**
	 * Tells the map to invalidate all of its layers.
	 */
	public void invalidateAll();

	/**
	 * This is queried separately from isUpdating and isRendering; the three states are reported
	 * independently.
	 */
	public boolean isBusy();
	
	public boolean isUpdating();
	
	public void refresh();
	
	public void redraw();
	
	/**
	 * Returns whether the view is currently rendering.
	 */
	public boolean isRendering();
	
	/**
	 * Stops rendering mode.
	 */
	public void stopRendering();

	/** 
	 * Context of the MapView.
	 */
	public Context getContext();
	
	/**
	 * Returns the rendered view.
	 */
	public MapViewState getRenderedView();
	
	/**
	 * Returns the target view.
	 */
	public MapViewState getTargetView();
	
	/**
	 * Returns the visible view.
	 */
	public MapViewState getVisibleView();
	
	/**
	 * Returns the rendering mode that should be used for rendering.
	 * @see MapHost.RenderingMode
	 */
	public RenderingMode getRenderingMode();
	
	/**
	 * Changes this mapview's scale factor
	 * @param scaleFactor the scale factor
	 */
	public void setScale(double scaleFactor);

	/**
	 * Returns the width of this view.
	 */
	public int getWidth();

	/**
	 * Returns the height of this view.
	 */
	public int getHeight();
	
	/**
	 * Returns the width at which the map drawing must be performed.
	 */
	public int getDrawWidth();		  
																											  
	/**														  
	 * Returns the height at which the map drawing must be performed.
	 */														  
	public int getDrawHeight();	
	
	/**
	 * Returns the rectangle that is not covered with other views.
	 */
	public RectI getUncoveredRect();
	
	/**
	 * Returns the border of the map that is covered with UI controls.
	 */
	public Insets getCoveredBorder();
	
	/**
	 * This is the counterpart of addChildView and takes the same view instance that was added.
	 */
	public void removeChildView(View view);
	
	/**
	 * Adds a child view at the given layer index.
	 */
	public void addChildView(View child, int layerIndex);

	/**
	 * Returns the active layer, i.e. the layer where map gestures should be forwarded to.
	 */
	public MapLayer getActiveLayer();
	
	/**
	 * Sets the active layer.
	 * 
	 * @param layer the new active layer.
	 */
	public void setActiveLayer(MapLayer layer);
	
	/**
	 * Marks whether the state returned by getRenderedView still matches what is drawn.
	 */
	public void setRenderedViewValid(boolean valid);

	/**
	 * Returns whether layers should place themselves by the rendered view rather than the visible one.
	 */
	public boolean isRenderedViewActive();

	/**
	 * Stops a running animation of the view.
	 */
	public void stopAnimation();

	/**
	 * Cancels a running user interaction, e.g. a fling.
	 */
	public void cancelInteraction();

	public boolean isAnimating();

	/**
	 * Returns whether the map can be drawn, i.e. it has a size.
	 */
	public boolean isDrawable();
}
