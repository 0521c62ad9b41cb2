package com.garteren.android.map.core;

import android.graphics.Matrix;
import android.graphics.Rect;
import geometry.Insets;
import geometry.PointD;
import geometry.RectD;
import geometry.RectI;
import map.projection.MercatorProjection;

import java.util.ArrayList;

/**
 * Map's current values.
 *
 * <ul>
 *   <li>center: the point in the middle of the view</li>
 *   <li>heading: the rotation of the map in degrees, 0 &lt;= heading &lt; 360</li>
 *   <li>zoom: the zoom level of the map, bound to {@link MercatorProjection#minZoom} and {@link MercatorProjection#maxZoom}</li>
 *   <li>bounds: the bounds where the map can be moved to</li>
 * </ul>
 */
public class MapViewState
{
    // properties
    protected Insets coveredBorder;
    protected double heading;
    protected PointD center;
    protected double zoom;
    protected RectD bounds;
    protected Rect padding;

    // listeners
    protected ArrayList<ChangeListener> listeners;
    /**
     * This is a snapshot of listeners, rebuilt lazily and dropped by addChangeListener. A listener
     * added during a notification is first called in the next round.
     */
    private ChangeListener[] listenerArray;
    /**
     * This is the nesting depth of beginBulk/endBulk; notifications are deferred while it is above
     * 0. pendingChanges collects their flags by OR.
     */
    protected int bulkDepth;
    protected int pendingChanges;

    // caching properties
    protected PointD cachedOrigin;
    /**
     * The matrices depend on heading, view size and covered border. setHeading and checkViewSize
     * reset them to null.
     */
    protected Matrix toViewMatrix;
    protected Matrix fromViewMatrix;
    /**
     * Both start at 0, so the first checkViewSize with a real size always drops the matrices.
     */
    protected int lastWidth;
    protected int lastHeight;

    // connected view
    protected MapHost view;

    public MapViewState(MapHost view)
    {
        this.coveredBorder = Insets.ZERO;
        this.heading = 0.0;
        this.center = new PointD(4398384.0, 5540050.0);
        this.cachedOrigin = null;
        // The default zoom is the midpoint of the zoom range, rounded down.
        this.zoom = Math.floor((MercatorProjection.minZoom + MercatorProjection.maxZoom) / 2);
        this.bounds = RectD.fromCorners(
                MercatorProjection.originX,
                MercatorProjection.quarterMapSize,
                MercatorProjection.mapWidth,
                MercatorProjection.mapHeight);
        this.padding = new Rect();
        this.toViewMatrix = null;
        this.fromViewMatrix = null;

        this.view = view;
    }

    /**
     * Adjusts a given flags onto the rectangular bounds that were set.
     *
     * @param flags changes flags
     *
     * @return changes flags
     */
    private int adjustForBounds(int flags)
    {
        // Skip unless zoom (1) or center (4) changed
        if ((flags & 5) == 0)
            return flags;

        // Get some values to work with
        int w = view.getWidth();
        int h = view.getHeight();
        // Before the view has a size there is nothing to clamp against, so the flags pass
        // unchanged.
        if (w == 0 || h == 0)
            return flags;
        PointD origin = getOrigin();
        double zoom = getZoom();

        // Calculate map corners
        PointD tl = new PointD(origin.getX() - w / 2, origin.getY() + h / 2);
        PointD br = new PointD(origin.getX() + w / 2, origin.getY() - h / 2);
        tl = MercatorProjection.pixelToWorld(tl, zoom);
        br = MercatorProjection.pixelToWorld(br, zoom);

        // Check for bounds
        double x = origin.getX();
        double y = origin.getY();
        // Each edge that is crossed moves x or y so that this view edge sits on the bound. If the
        // view is larger than the bounds, the right and bottom checks run last and win.
        if (tl.getX() < bounds.getLeft()) {
            // left edge
            x = MercatorProjection.worldToPixel(new PointD(bounds.getLeft(), 0), zoom).getX() + w / 2;
        }
        if (tl.getY() < bounds.getTop()) {
            // top edge
            y = MercatorProjection.worldToPixel(new PointD(0, bounds.getTop()), zoom).getY() - h / 2;
        }
        if (br.getX() > bounds.getRight()) {
            // right edge
            x = MercatorProjection.worldToPixel(new PointD(bounds.getRight(), 0), zoom).getX() - w / 2;
        }
        if (br.getY() > bounds.getBottom()) {
            // bottom edge
            y = MercatorProjection.worldToPixel(new PointD(0, bounds.getBottom()), zoom).getY() + h / 2;
        }

        // Change center if out of bounds
        if (x != origin.getX() || y != origin.getY()) {
            // The center is set directly rather than through setCenterInternal, so clamping does
            // not trigger a second notification. Flag 4 tells listeners the center moved even if
            // only the zoom was changed.
            center = MercatorProjection.pixelToWorld(new PointD(x, y), zoom);
            cachedOrigin = null;
            // center changed
            flags |= 4;
        }

        return flags;
    }

    /**
     * Checks if the view size or covered border changed and resets the to- and from-view matrix accordingly.
     */
    private void checkViewSize()
    {
        int width = view.getWidth();
        int height = view.getHeight();
        Insets coveredBorder = view.getCoveredBorder();
        // getCoveredBorder must not return null, or this comparison throws.
        if (width != lastWidth || height != lastHeight || !coveredBorder.equals(this.coveredBorder)) {
            lastWidth = width;
            lastHeight = height;
            this.coveredBorder = coveredBorder;
            toViewMatrix = null;
            fromViewMatrix = null;
        }
    }

    /**
     * Calls the listeners and adjusts the properties for the bounds that were set.
     * @param flags changes flags
     */
    private void notifyListeners(int flags)
    {
        // defer notification if in bulk mode
        if (isBulkMode()) {
            // Clamping to the bounds is deferred as well and runs once on the combined flags at
            // the outermost endBulk.
            pendingChanges |= flags;
            return;
        }

        // With no listeners registered, the method returns before adjustForBounds, so the center
        // is not clamped to the bounds.
        if (listeners == null) {
            return;
        }

        // adjust for bounds
        flags = adjustForBounds(flags);

        // cache listeners in an array for later use
        if (listenerArray == null) {
            listenerArray = listeners.toArray(new ChangeListener[listeners.size()]);
        }

        // notify listeners
        for (ChangeListener listener : listenerArray) {
            listener.onStateChanged(flags);
        }
    }

    private void setCenterInternal(PointD center)
    {
        // An equal center produces no notification.
        if (!center.equals(this.center)) {
            this.center = center;
            this.cachedOrigin = null;
            // center changed
            notifyListeners(4);
        }
    }

    public void zoomToBox(RectD rect)
    {
        zoomToBoxUniform(rect, 0.0, false);
    }

    public void zoomToBoxPadded(RectD rect, double paddingLeft, double paddingTop, double paddingRight, double paddingBottom, boolean allowZoomOut)
    {
        zoomToBoxFull(rect, paddingLeft, paddingTop, paddingRight, paddingBottom, allowZoomOut, false);
    }

    /**
     * Sets the view on a box with given padding values
     * @param rect rectangle representing the box
     *
     * @param pLeft  additional padding values for left that will be also taken into account for choosing new zoom and calculating the new center
     * @param pTop additional padding values for top that will be also taken into account for choosing new zoom and calculating the new center
     * @param pRight additional padding values for right that will be also taken into account for choosing new zoom and calculating the new center
     * @param pBottom  additional padding values for bottom that will be also taken into account for choosing new zoom and calculating the new center
     * @param allowZoomOut true if the zoom level is rounded, false if it is rounded up
     * @param usePadding if true, this view's padding (canvas-padding) is also applied.
     */
    public void zoomToBoxFull(RectD rect, double pLeft, double pTop, double pRight, double pBottom, boolean allowZoomOut, boolean usePadding)
    {
        double outerPaddingTop = pTop;
        double outerPaddingRight = pRight;
        double outerPaddingBottom = pBottom;
        double outerPaddingLeft = pLeft;
        if(usePadding) {
            outerPaddingTop += padding.top;
            outerPaddingRight += padding.right;
            outerPaddingBottom += padding.bottom;
            outerPaddingLeft += padding.left;
        }

        RectI uncoveredRect = view.getUncoveredRect();
        // The available size never drops below 20 px, so heavy padding cannot produce a zero or
        // negative divisor. For example, a width of 100 with paddings of 50 and 60 gives 20.
        double availableWidth = Math.max(uncoveredRect.getWidth() - outerPaddingLeft - outerPaddingRight, 20.0);
        double availableHeight = Math.max(uncoveredRect.getHeight() - outerPaddingTop - outerPaddingBottom, 20.0);

        // Determine best zoom level
        double tilesRatio = Math.max(rect.getWidth() / availableWidth, rect.getHeight() / availableHeight);
        double zoom = MercatorProjection.ratioToZoom(tilesRatio);
        zoom = allowZoomOut ? Math.round(zoom) : Math.ceil(zoom);
        // The zoom is clamped here as well, so the center below is computed at the zoom that
        // setZoom will actually keep.
        zoom = zoom < MercatorProjection.minZoom ? MercatorProjection.minZoom
                : zoom > MercatorProjection.maxZoom ? MercatorProjection.maxZoom
                : zoom;

        // Determine center
        PointD center = MercatorProjection.worldToPixel(new PointD(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2), zoom);
        // Uneven padding shifts the center by half the difference, in pixels at the new zoom. For
        // example, left 100 and right 20 move x by 40.
        center = new PointD(center.getX() + (outerPaddingRight - outerPaddingLeft) / 2, center.getY() + (outerPaddingBottom - outerPaddingTop) / 2);
        center = MercatorProjection.pixelToWorld(center, zoom);
        // If the caller is already in bulk mode, this joins it; otherwise zoom and center are sent
        // as one notification with flags 5, and the bounds check sees both.
        boolean bulkMode = isBulkMode();
        if (!bulkMode) {
            beginBulk();
        }
        setZoom(zoom);
        setCenterInternal(center);
        if (!bulkMode) {
            endBulk();
        }
    }

    public void zoomToBoxUniform(RectD rect, double paddingAll, boolean allowZoomOut)
    {
        zoomToBoxPadded(rect, paddingAll, paddingAll, paddingAll, paddingAll, allowZoomOut);
    }

    /**
     * Copies the given mapview state
     */
    public void copyFrom(MapViewState mapViewState)
    {
        // The bulk bracket turns three setters into a single notification. Bounds, padding and
        // listeners are not copied.
        beginBulk();
        setHeading(mapViewState.getHeading());
        setCenter(mapViewState.getCenter());
        setZoom(mapViewState.getZoom());
        endBulk();
    }

    /**
     * Sets the map's current zoom level
     * @param zoom
     */
    public void setZoom(double zoom)
    {
        if (Double.isNaN(zoom) || Double.isInfinite(zoom)) {
            throw new IllegalArgumentException("zoom has illegal value: " + zoom);
        }

        // Bind zoom value to minimum and maximum
        zoom = Math.max(MercatorProjection.minZoom, Math.min(MercatorProjection.maxZoom, zoom));

        // Abort operation if nothing changes
        if (this.zoom == zoom) {
            return;
        }

        // Change internal value and reset cached origin
        this.zoom = zoom;
        this.cachedOrigin = null;
        // zoom changed
        notifyListeners(1);
    }

    /**
     * Translate a geographical position to a view position.
     * <p>
     * Takes into account map position, zoom and state changes (see {@link MapViewState#beginBulk()} and
     * {@link MapViewState#endBulk()}), but not {@link MapLayer}s that might change the view position afterwards.
     *
     * @return a simple PointD position
     */
    public PointD toViewPoint(PointD geoPosition)
    {
        return toViewPointRaw(MercatorProjection.worldToPixel(geoPosition, getZoom()));
    }

    /**
     * Starts the bulk mode, in which change notifications are deferred until the matching {@link #endBulk()}.
     */
    public void beginBulk()
    {
        // Every call needs a matching endBulk, or notifications stay deferred indefinitely. Calls
        // may nest.
        bulkDepth++;
    }

    /**
     * Translates a view position into pixel coordinates at the current zoom level.
     */
    public PointD fromViewPointRaw(PointD viewPoint)
    {
        return MercatorProjection.viewToPixel(viewPoint, getOrigin(), getFromViewMatrix());
    }

    /**
     * Translates a view position into a geographical position.
     */
    public PointD fromViewPoint(PointD viewPoint)
    {
        return MercatorProjection.pixelToWorld(fromViewPointRaw(viewPoint), getZoom());
    }

    public void addChangeListener(ChangeListener listener)
    {
        if (listeners == null) {
            listeners = new ArrayList<>(1);
        }
        // There is no duplicate check, so a listener added twice is called twice per change.
        listeners.add(listener);
        listenerArray = null;
    }

    @Override
    public MapViewState clone()
    {
        // The clone shares the host but starts with default bounds, padding and covered border and
        // no listeners, so these setters notify nobody.
        MapViewState clone = new MapViewState(view);
        clone.setHeading(heading);
        clone.setCenter(center);
        clone.setZoom(zoom);
        return clone;
    }

    /**
     * Calculates a transformation matrix that can get applied on a canvas to get the target
     * view.
     *
     * @param target target center position on the map
     * @param targetZoom targeted zoom level
     * @param viewWidth display's view width
     * @param viewHeight display's view height
     * @param maxScale max zoom ratio
     * @param minSize minimum map display size is minSize times minSize.
     * @param toTargetViewMatrix matrix that is concatenated to the result
     * @return The matrix or null if ratio is over maxScale or map is too small
     */
    protected Matrix computeMatrix(PointD target, double targetZoom, int viewWidth, int viewHeight, double maxScale, double minSize, Matrix toTargetViewMatrix)
    {
        Matrix matrix = null;
        double ratio;
        double currentScale = MercatorProjection.zoomToScale((double) this.getZoom());
        double targetScale = MercatorProjection.zoomToScale(targetZoom);

        // This ratio is the scale factor from the current zoom to the target zoom.
        ratio = targetScale / currentScale;

        // The result is null if the ratio exceeds maxScale or if the scaled view is smaller than
        // minSize in either direction. For example, 800 px times 0.03 gives 24, which is below 32.
        if (!(ratio > maxScale) && (viewWidth * ratio >= minSize) && (viewHeight * ratio >= minSize)) {
            PointD topLeft = MercatorProjection.pixelOrigin(this.getCenter(), targetZoom, true);
            PointD points = MercatorProjection.pixelOrigin(target, targetZoom, true);
            // This is the offset of the target's top left from the current top left, in
            // target-zoom pixels, using half the view size rounded.
            double[] mappedPoint = {
                    points.getX() - Math.round(((double) viewWidth / 2.0D)) - topLeft.getX(),
                    points.getY() - Math.round(((double) viewHeight / 2.0D)) - topLeft.getY()};
            matrix = new Matrix();
            // The order is translate, then scale, then the to-view transform; swapping them
            // changes the result.
            matrix.postTranslate((float) mappedPoint[0], (float) mappedPoint[1]);
            matrix.postScale((float) ratio, (float) ratio);
            matrix.postConcat(toTargetViewMatrix);
        }
        return matrix;
    }

    /**
     * Checks if the other object is a MapViewState instance, that has same center, zoom and heading.
     * The method maximum tolerance is 1e-06.
     * @param otherObj
     * @return
     */
    @Override
    public boolean equals(Object otherObj)
    {
        if (otherObj instanceof MapViewState) {
            MapViewState other = (MapViewState) otherObj;
            // Comparison is within 1e-06, unlike equalsWithHeading and equalsWithoutHeading, which
            // compare exactly.
            return Math.abs(this.heading - other.heading) <= 1e-06 &&
                    Math.abs(this.zoom - other.zoom) <= 1e-06 &&
                    this.center.isWithin(other.center, 1e-06);
        } else {
            return false;
        }
    }

    /**
     * Calculates a transformation matrix that can get applied on a canvas to get the target
     * view.
     */
    public Matrix getMatrix(PointD target, double targetZoom, int viewWidth, int viewHeight)
    {
        // The default limits are a scale of at most 4 and at least 32 px in each direction.
        return getMatrixWithLimits(target, targetZoom, viewWidth, viewHeight, 4.0, 32.0);
    }

    public Matrix getMatrixWithLimits(PointD target, double targetZoom, int viewWidth, int viewHeight, double maxScale, double minSize)
    {
        return computeMatrix(target, targetZoom, viewWidth, viewHeight, maxScale, minSize, getToViewMatrix());
    }

    /**
     * Updates the toViewMatrix according to current width, height, covered border and heading, constructed with
     * MercatorProjection.createToViewMatrix(...)
     */
    protected void updateToViewMatrix()
    {
        Insets insets = this.coveredBorder;
        // The visible center is shifted by half the inset difference. For example, left 100 and
        // right 0 give 50.
        float centerX = (insets.getLeft() - insets.getRight()) / 2.0f;
        float centerY = (insets.getTop() - insets.getBottom()) / 2.0f;
        toViewMatrix = MercatorProjection.createToViewMatrix(getHeading(), lastWidth, lastHeight, centerX, centerY);
    }

    public void endBulk()
    {
        this.bulkDepth--;

        // The depth is reset to 0 before throwing, so later begin/end pairs still work.
        if (this.bulkDepth < 0) {
            this.bulkDepth = 0;
            throw new IllegalStateException("Bulk mode was more often ended as started");
        }

        // Only the outermost endBulk sends notifications, and only if something changed.
        if (this.bulkDepth == 0 && pendingChanges != 0) {
            notifyListeners(pendingChanges);
            pendingChanges = 0;
        }
    }

    /**
     * Checks if the other object is a MapViewState instance, that has same center, zoom and heading.
     * @param otherObj
     * @return
     */
    public boolean equalsWithHeading(Object otherObj)
    {
        if (!(otherObj instanceof MapViewState)) {
            return false;
        } else {
            MapViewState other = (MapViewState) otherObj;
            return this.heading == other.heading && this.zoom == other.zoom && this.center.equals(other.center);
        }
    }

    /**
     * Checks if the other object is a MapViewState instance, that has same center and zoom. The rotation angle is not relevant
     * @param otherObj
     * @return
     */
    public boolean equalsWithoutHeading(Object otherObj)
    {
        if (!(otherObj instanceof MapViewState)) {
            return false;
        } else {
            MapViewState other = (MapViewState) otherObj;
            return this.zoom == other.zoom && this.center.equals(other.center);
        }
    }

    /**
     * Returns a position in geographical coordinates. It is at the middle of the map view
     * @return a simple PointD position
     */
    public PointD getCenter()
    {
        return getCenterOrigin(false);
    }

    /**
     * Return the map center or the map center including the padding
     *
     * @param includePadding if true, this view's padding (canvas-padding) is also applied.
     * @return
     */
    public PointD getCenterOrigin(boolean includePadding)
    {
        if(includePadding) {
            PointD natCenter = MercatorProjection.worldToPixel(this.center, zoom);
            // This subtracts the same half-padding offset that setCenterAdjusted adds. At equal
            // zoom and without clamping, each undoes the other.
            return MercatorProjection.pixelToWorld(new PointD(
                    natCenter.getX() - (padding.right - padding.left) / 2.0,
                    natCenter.getY() - (padding.bottom - padding.top) / 2.0
            ), zoom);
        }
        else
            return center;
    }

    /**
     * Returns the origin of the view in pixel coordinates at the current zoom level.
     * @return a simple PointD position
     */
    public PointD getOrigin()
    {
        if (cachedOrigin == null) {
            // The origin is computed lazily and reused until the center or zoom changes.
            cachedOrigin = MercatorProjection.pixelOrigin(getCenter(), (double) getZoom(), false);
        }

        return cachedOrigin;
    }

    /**
     * Returns the matrix for mapping from a visible point within the view to the pre-rotation-point.
     * <p>
     * Takes into account map position, zoom and state changes (see {@link MapViewState#beginBulk()} and
     * {@link MapViewState#endBulk()}), but not {@link MapLayer}s that might change the view position afterwards
     * or change the projection on any other way.
     *
     * @return a Matrix
     */
    public Matrix getFromViewMatrix()
    {
        // This must run first so that a size or border change drops the cached matrices before
        // they are used.
        checkViewSize();
        if (this.fromViewMatrix == null) {
            // Before the matrix can get inverted, we need to make sure it was automatically created.
            if (this.toViewMatrix == null) {
                updateToViewMatrix();
            }
            // Now invert the matrix
            Matrix fromMatrix = new Matrix();
            // If inversion fails, fromViewMatrix stays null, so the next call tries again.
            if (!this.toViewMatrix.invert(fromMatrix)) {
                throw new IllegalStateException("Inverting to-view matrix failed: " + this.toViewMatrix);
            }
            // Finally set the matrix field once the execution didn't fail
            this.fromViewMatrix = fromMatrix;
        }
        return this.fromViewMatrix;
    }

    /**
     * Returns the map rotation value
     * @return the value of heading
     */
    public double getHeading()
    {
        return heading;
    }

    /**
     * Returns the matrix for mapping from a pre-rotation-point to a visible point in the view.
     * <p>
     * Takes into account map position, zoom and state changes (see {@link MapViewState#beginBulk()} and
     * {@link MapViewState#endBulk()}), but not {@link MapLayer}s that might change the view position afterwards
     * or change the projection on any other way.
     *
     * @return a Matrix
     */
    public Matrix getToViewMatrix()
    {
        checkViewSize();
        if (toViewMatrix == null) {
            updateToViewMatrix();
        }
        return toViewMatrix;
    }

    /**
     * Returns the map zoom level
     * @return the value of zoom
     */
    public double getZoom()
    {
        return zoom;
    }

    /**
     * Checks if bulk mode is active
     * @return true if bulk mode is active false otherwise.
     */
    public boolean isBulkMode()
    {
        return bulkDepth != 0;
    }

    /**
     * Moves the view so that the given geographical point appears at the given screen position.
     *
     * @param point the geographical point
     * @param screenDelta the screen position where the point is to appear
     */
    public void moveByScreenDelta(PointD point, PointD screenDelta) {
        RectI uV = view.getUncoveredRect();

        // The offset is measured from the center of the uncovered rectangle, not of the whole
        // view.
        double dX = screenDelta.getX() - uV.getCenterX();
        double dY = screenDelta.getY() - uV.getCenterY();

        double angle = Math.toRadians(heading);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);

        // The screen offset is rotated by the heading into map pixel axes.
        double dXwc = dX * cos - dY * sin;
        double dYwc = dX * sin + dY * cos;

        PointD wPoint = MercatorProjection.worldToPixel(point, zoom);

        // Subtracting the offset puts the given point at screenDelta once the result becomes the
        // center.
        wPoint = new PointD(wPoint.getX() - dXwc, wPoint.getY() - dYwc);

        setCenter(MercatorProjection.pixelToWorld(wPoint, zoom));
    }

    /**
     * Translates a point in pixel coordinates at the current zoom level into a view position.
     *
     * @param viewPoint point in pixel coordinates at the current zoom level
     * @return the position in the view
     */
    public PointD toViewPointRaw(PointD viewPoint)
    {
        return MercatorProjection.pixelToView(viewPoint, this.getOrigin(), this.getToViewMatrix());
    }

    /**
     * Sets the geographical position at the middle of the map view.
     * @param center a set of normalized coordinates (in Web-Mercator projection).
     */
    public void setCenter(PointD center)
    {
        setCenterAdjusted(center, false);
    }

    /**
     * Sets a position in geographical coordinates. If considerViewport is false, methods behaves like setCenter.
     * If considerViewport is true the center passed will be used as center of the view port considering the padding.
     *
     * @param center a set of normalized coordinates (in Web-Mercator projection).
     * @param considerViewport if true, this view's padding (canvas-padding) is also taken into account.
     */
    public void setCenterAdjusted(PointD center, boolean considerViewport)
    {
        if(considerViewport) {
            double zoom = getZoom();
            PointD point = MercatorProjection.worldToPixel(center, zoom);
            // For example, padding left 0 and right 100 shift the center 50 px in x at the current
            // zoom.
            setCenterInternal(MercatorProjection.pixelToWorld(new PointD(point.getX() + (padding.right - padding.left) / 2.0, point.getY() + (padding.bottom - padding.top) / 2.0), zoom));
        }
        else {
            setCenterInternal(center);
        }
    }

    /**
     * Sets the map view's rotation in degrees.
     * Any value is allowed; it is normalized to 0.0° - 360.0°.
     * @param newHeading new value, any value allowed, in degrees
     */
    public void setHeading(double newHeading)
    {
        if (Double.isNaN(newHeading) || Double.isInfinite(newHeading)) {
            throw new IllegalArgumentException("heading has illegal value: " + newHeading);
        }

        // Bind heading to 0 <= heading < 360
        while (newHeading < 0) {
            newHeading += 360;
        }
        while (newHeading >= 360) {
            newHeading -= 360;
        }

        // Abort operation if nothing changes
        if (heading == newHeading) {
            return;
        }

        // Change internal value and reset cached matrices
        heading = newHeading;
        // The origin does not depend on heading, so only the matrices are reset.
        toViewMatrix = null;
        fromViewMatrix = null;
        // heading changed
        notifyListeners(2);
    }

    /**
     * Translates a geographical position into a position in the view, in pixels.
     */
    public PointD toPixels(PointD geoPosition)
    {
        return toViewPoint(geoPosition);
    }

    public PointD toScreenPoint(PointD geoPosition)
    {
        return toViewPoint(geoPosition);
    }

    /**
     * Translates a view position, in pixels, into a geographical position.
     */
    public PointD fromViewPointScaled(PointD viewPoint)
    {
        return fromViewPoint(viewPoint);
    }
}
