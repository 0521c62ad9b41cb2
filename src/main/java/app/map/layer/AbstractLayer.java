/*
 * Base class for map layers. The host passes itself to attach, later asks for a view and finally
 * calls close. attach must come first, because getView builds the view lazily from the host's
 * context and positionView and isCanvasRendering read host state. A subclass overrides either
 * getView or createView. positionView moves, scales and rotates a view so that a geographic
 * position follows the current map view state. close drops both the host and the cached view, so a
 * later getView needs a new attach.
 */
package app.map.layer;

import android.content.Context;
import android.view.View;
import com.garteren.android.map.core.ChangeMask;
import com.garteren.android.map.core.MapHost;
import com.garteren.android.map.core.MapLayer;
import com.garteren.android.map.core.MapViewState;
import geometry.Insets;
import geometry.PointD;
import map.projection.MercatorProjection;

public abstract class AbstractLayer implements MapLayer {

    public static boolean debug = false;

    protected MapHost map;
    protected View view;
    protected boolean enabled = true;
    protected static boolean defaultVisible = true;

    @Override
    public void attach(MapHost map) {
        // Rejecting null here stops later getView, positionView and isCanvasRendering calls from
        // failing further from the cause.
        if(map == null) {
            throw new NullPointerException("Map is null. You can't open a layer without a map");
        }
        this.map = map;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public View getView() {
        // The view is built once and cached. Visibility is taken from enabled only at creation, so
        // a later change to enabled does not reach an existing view through this method.
        if(view == null) {
            view = createView(map.getContext());
            if(view == null) {
                throw new NullPointerException("createView returned null. If your layer doesn't need a view, override getView not createView");
            }
            view.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    protected View createView(Context ctx) {
        throw new IllegalStateException("A layer has to override either getView or createView");
    }

    public MapHost getMap() {
        return map;
    }

    @Override
    public void onAttach() {}

    @Override
    public void update() {}

    protected boolean isCanvasRendering() {
        return map.getRenderingMode() == MapHost.RenderingMode.CANVAS;
    }

    protected void positionView(View view, PointD pos, double viewZoom, int width, int height) {
        MapViewState mapView;
        // The rendered view state is used while it is active, otherwise the visible view state.
        if(map.isRenderedViewActive()) {
            mapView = map.getRenderedView();
        }
        else {
            mapView = map.getVisibleView();
        }
        double mapZoom = mapView.getZoom();
        // Example: if zoomToScale(viewZoom) is twice zoomToScale(mapZoom), the view is scaled by
        // 2.
        float scale = (float)(MercatorProjection.zoomToScale(viewZoom) / MercatorProjection.zoomToScale(mapZoom));
        double mapHeading = mapView.getHeading();
        PointD mapOrigin = mapView.getOrigin();
        PointD point = MercatorProjection.projectPoint(pos, mapZoom, true);
        double relX = point.getX() - mapOrigin.getX();
        double relY = point.getY() - mapOrigin.getY();
        // Rotates the offset from the map origin by the heading, so with heading 90 the offset
        // (10, 0) becomes (0, -10).
        if(mapHeading != 0) {
            double mapHeadingRad = Math.toRadians(mapHeading);
            double sin = Math.sin(mapHeadingRad);
            double cos = Math.cos(mapHeadingRad);
            double rotatedX = cos * relX + sin * relY;
            double rotatedY = -sin * relX + cos * relY;
            relX = rotatedX;
            relY = rotatedY;
        }
        Insets coveredBorder = map.getCoveredBorder();
        // Centres the view in the map and shifts it by half the difference of opposite covered
        // borders. Map width 1000, view width 200, left border 100 and right 0 give 400 + 50 =
        // 450, using integer division.
        int leftOffset = (map.getWidth() - width) / 2 + (coveredBorder.getLeft() - coveredBorder.getRight()) / 2;
        int topOffset = (map.getHeight() - height) / 2 + (coveredBorder.getTop() - coveredBorder.getBottom()) / 2;
        view.setTranslationX((float)leftOffset + (float)relX);
        view.setTranslationY((float)topOffset + (float)relY);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotation((float)mapHeading * -1);
    }

    @Override
    public MapLayer getParentLayer() {
        return null;
    }

    @Override
    public void onChange(ChangeMask updateMask) {}

    @Override
    public void close() {
        map = null;
        view = null;
    }
}
