package com.garteren.android.map.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import geometry.Insets;
import geometry.RectI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

/**
 * The map view, inflated from layouts. It holds the map layers, in the order they were added,
 * and one map state that is the target, rendered and visible view at once; a change of that
 * state reaches every layer as a ChangeMask and redraws the map.
 * <p>
 * Child 0 is a frame holding the map surface (a TextureView whose getBitmap returns the drawn
 * layers, as a snapshot of the map) and the view the layers draw on; child 1 holds the overlay
 * views (pins, balloons) that layers add with addChildView.
 */
public class LayeredMapView extends RelativeLayout implements MapHost
{
    /**
     * ChangeMask bits: the state's own bits (1 zoom, 2 heading, 4 center) move up by 3, the size
     * is 64, and 0x400 says the change is complete, as nothing here is animated.
     */
    private static final int SIZE_CHANGED = 64;
    private static final int CHANGE_DONE = 0x400;

    private final LinkedHashMap<String, MapLayer> layers = new LinkedHashMap<>();
    private final MapViewState state;
    private final TextureView surface;
    private final View layerView;
    private final PositionLayout childViews;
    private final WeakHashMap<View, Integer> childOrder = new WeakHashMap<>();
    private final TouchGestureDetector gestureDetector;
    private MapLayer activeLayer;

    public LayeredMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        state = new MapViewState(this);
        state.addChangeListener(changesMask -> notifyLayers((changesMask << 3) | CHANGE_DONE));

        FrameLayout frame = new FrameLayout(context);
        surface = new TextureView(context) {
            @Override
            public Bitmap getBitmap()
            {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
                drawLayers(new Canvas(bitmap));
                return bitmap;
            }
        };
        frame.addView(surface, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layerView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas)
            {
                drawLayers(canvas);
            }
        };
        frame.addView(layerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        childViews = new PositionLayout(context);
        addView(childViews, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        gestureDetector = new TouchGestureDetector(context, this::dispatchTouch);
    }

    /**
     * Adds a layer above the others, under the given name; a layer of the same name is replaced.
     */
    public void addLayer(MapLayer layer, String name)
    {
        MapLayer previous = layers.remove(name);
        if (previous != null) {
            removeLayerView(previous);
            previous.close();
        }
        layers.put(name, layer);
        layer.attach(this);
        View view = layer.getView();
        if (view != null) {
            ((FrameLayout) getChildAt(0)).addView(view);
        }
        layer.onAttach();
        layer.update();
        redraw();
    }

    private void removeLayerView(MapLayer layer)
    {
        View view = layer.getView();
        if (view != null) {
            ((FrameLayout) getChildAt(0)).removeView(view);
        }
    }

    /**
     * Closes every layer, which frees their tiles and overlays. The view shows an empty map after.
     */
    public void close()
    {
        for (MapLayer layer : layers.values()) {
            removeLayerView(layer);
            layer.close();
        }
        layers.clear();
        activeLayer = null;
        childViews.removeAllViews();
        redraw();
    }

    private void drawLayers(Canvas canvas)
    {
        if (!isDrawable()) {
            return;
        }
        for (MapLayer layer : layers.values()) {
            if (layer.isEnabled()) {
                layer.draw(canvas);
            }
        }
    }

    private void notifyLayers(int mask)
    {
        MapLayer[] current = layers.values().toArray(new MapLayer[0]);
        for (MapLayer layer : current) {
            layer.onChange(new ChangeMask(mask));
        }
        redraw();
    }

    private void dispatchTouch(TouchEvent event)
    {
        if (activeLayer != null && activeLayer.onTouch(event)) {
            return;
        }
        MapLayer[] current = layers.values().toArray(new MapLayer[0]);
        for (int i = current.length - 1; i >= 0; i--) {
            if (current[i].isEnabled() && current[i].onTouch(event)) {
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyLayers(SIZE_CHANGED | CHANGE_DONE);
    }

    @Override
    public void invalidateAll()
    {
        childViews.requestLayout();
        redraw();
    }

    @Override
    public boolean isBusy()
    {
        return false;
    }

    @Override
    public boolean isUpdating()
    {
        return false;
    }

    /**
     * Brings every layer up to date with the map state and redraws the map.
     */
    @Override
    public void refresh()
    {
        for (MapLayer layer : layers.values()) {
            layer.update();
        }
        redraw();
    }

    @Override
    public void redraw()
    {
        layerView.postInvalidate();
    }

    @Override
    public boolean isRendering()
    {
        return false;
    }

    @Override
    public void stopRendering()
    {
    }

    @Override
    public MapViewState getRenderedView()
    {
        return state;
    }

    @Override
    public MapViewState getTargetView()
    {
        return state;
    }

    @Override
    public MapViewState getVisibleView()
    {
        return state;
    }

    @Override
    public RenderingMode getRenderingMode()
    {
        return RenderingMode.CANVAS;
    }

    @Override
    public void setScale(double scaleFactor)
    {
    }

    @Override
    public int getDrawWidth()
    {
        return getWidth();
    }

    @Override
    public int getDrawHeight()
    {
        return getHeight();
    }

    /**
     * Before the first layout the screen's size stands in, so a box zoomed to early still fits.
     */
    @Override
    public RectI getUncoveredRect()
    {
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        return RectI.fromInsets(getCoveredBorder(), w, h);
    }

    @Override
    public Insets getCoveredBorder()
    {
        return Insets.ZERO;
    }

    @Override
    public void removeChildView(View view)
    {
        childViews.removeView(view);
    }

    /**
     * Child views are kept in ascending layer index, so higher ones are drawn on top.
     */
    @Override
    public void addChildView(View child, int layerIndex)
    {
        int index = 0;
        while (index < childViews.getChildCount()) {
            Integer order = childOrder.get(childViews.getChildAt(index));
            if (order != null && order > layerIndex) {
                break;
            }
            index++;
        }
        childOrder.put(child, layerIndex);
        childViews.addView(child, index);
    }

    @Override
    public MapLayer getActiveLayer()
    {
        return activeLayer;
    }

    @Override
    public void setActiveLayer(MapLayer layer)
    {
        activeLayer = layer;
    }

    @Override
    public void setRenderedViewValid(boolean valid)
    {
    }

    @Override
    public boolean isRenderedViewActive()
    {
        return false;
    }

    @Override
    public void stopAnimation()
    {
    }

    @Override
    public void cancelInteraction()
    {
    }

    @Override
    public boolean isAnimating()
    {
        return false;
    }

    @Override
    public boolean isDrawable()
    {
        return getWidth() > 0 && getHeight() > 0;
    }
}
