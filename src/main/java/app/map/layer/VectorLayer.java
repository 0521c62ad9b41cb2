/*
 * Holds vector overlay elements, keeps them in z order, renders them into an off-screen bitmap and
 * routes taps to them. A Renderer chosen on attach either shows the bitmap in an ImageView inside
 * a PositionLayout or draws it straight onto the map canvas through a matrix. Each renderer has a
 * BitmapBuffer that resizes and refills the bitmap through drawView when the target view moved or
 * a redraw was requested. drawView records lastCenter and lastZoom, which later position or
 * transform the bitmap for the visible view. Overlay membership is mirrored in several lists and a
 * map by id that addOverlay, removeOverlay and clearOverlays keep in step.
 */
package app.map.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.garteren.android.map.core.ChangeMask;
import com.garteren.android.map.core.MapHost;
import com.garteren.android.map.core.MapLayer;
import com.garteren.android.map.core.MapViewState;
import com.garteren.android.map.core.PositionLayout;
import com.garteren.android.map.core.TouchEvent;

import geometry.PointD;

import map.overlay.BalloonOverlay;
import map.overlay.OverlayLayer;
import map.overlay.Positionable;
import map.overlay.VectorElement;

import map.projection.MercatorProjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class VectorLayer extends AbstractLayer {
	/**
	 * Rendering strategy to which createView, draw, close and part of onChange are forwarded.
	 */
	protected interface Renderer {
		void onChange(ChangeMask _changeMask);
		View createView(Context _context);
		boolean draw(Canvas _canvas);
		void close();
	}
	
	protected class BitmapBuffer {
		protected Bitmap bitmap = null;
		protected Canvas canvas = null;

	    /** Releases the buffer */
	    public void recycle() {
	      if (bitmap != null){
	          bitmap.recycle();
	          bitmap = null;
	      }
	      canvas = null;
	    }
	    
	    public Bitmap getBitmap() { return bitmap; }
	    
	    /**
	     * Returns true when the bitmap object was replaced or released, so the caller must hand it
	     * over again; otherwise contents were at most redrawn in place.
	     */
	    public boolean updateBuffer() {
	      Bitmap oldBitmap = bitmap;
	      int oldW = 0;
	      int oldH = 0;
	      if (bitmap != null) {
	        oldW = bitmap.getWidth();
	        oldH = bitmap.getHeight();
	      }

	      MapViewState state = map.getTargetView();
	      int newW = map.getDrawWidth();
	      // Capped at 2048 only when the map itself is at most 2000 wide; e.g. draw width 2400 on
	      // a 1080-wide map becomes 2048, on a 2200-wide map it stays 2400.
	      if (newW > 2048 && map.getWidth() <= 2000) {
	        // Restricting buffer size
	        newW = 2048;
	      }
	      int newH = map.getDrawHeight();
	      if (newH > 2048 && map.getHeight() <= 2000) {
	        // Restricting buffer size
	        newH = 2048;
	      }
	      
	      if (!defaultVisible) {
          // Restricting buffer size to map dimensions
          int w = map.getWidth();
          int h = map.getHeight();

          if (newW > w) {
            newW = w;
          }
          if (newH > h) {
            newH = h;
          }
        }
	      
	      Canvas drawCanvas = null;

	      if (newW <= 0 || newH <= 0) {
	        if (bitmap != null) {
	          bitmap.recycle();
	          bitmap = null;
	        }
	        canvas = null;
	      } else {

	        // Compared with the centre and zoom stored by the last drawView; with no previous
	        // bitmap oldW and oldH are 0, so the first call always counts as changed.
	        boolean changed =
	            !state.getCenter().equals(lastCenter)
	            || state.getZoom() != lastZoom
	            || oldW != newW
	            || oldH != newH;

	        // While the map is not drawable the old contents stay, even if stale.
	        boolean redraw = map.isDrawable() && (redrawNeeded || changed);

	        if (redraw) {
	          // A new bitmap and canvas only on a size change; the same size is erased to
	          // transparent and reused.
	          if (oldW != newW || oldH != newH) {
	            // new size, create new bitmap (with null content)
	            if (bitmap != null){
	              bitmap.recycle();
	            }
	            bitmap = Bitmap.createBitmap(newW, newH,
	                Bitmap.Config.ARGB_8888);
	            // create new canvas from the new bitmap
	            canvas = new Canvas();
	            canvas.setBitmap(bitmap);
	          } else {
	            // old size, clear bitmap
	            bitmap.eraseColor(Color.TRANSPARENT);
	          }

	          drawCanvas = canvas;
	        }
	      }

	      if (drawCanvas != null) {
	        drawView(drawCanvas);
	      }

	      // Identity comparison: true only for a new or released bitmap object.
	      return (bitmap != oldBitmap);
	    }
	}
	
	protected class ImageViewRenderer implements Renderer {
		@Override
		public boolean draw(Canvas _canvas) {
			return false;
		}
		
		@Override
	    public void onChange(ChangeMask _changeMask) {
	      boolean redo = false;
	      // Bits of 192 force a refresh; otherwise the same moved-or-requested test as in
	      // updateBuffer decides.
	      if (_changeMask.intersects(192)) {
	        redo = true;
	      } else {
	        redo = map.isDrawable()
	            && (redrawNeeded || !map.getTargetView().getCenter().equals(lastCenter) || map.getTargetView().getZoom() != lastZoom);
	      }

	      if (redo) {
	        refreshImage();
	      }

	      // Repositions after any refresh or when bits of 2104 are set, without redrawing.
	      if (redo || _changeMask.intersects(2104)) {
	        positionBitmap();
	      }
	    }

	    @Override
	    public View createView(Context _context) {
	      // Must run before onChange, since refreshImage and positionBitmap use imageView.
	      imageView = new ImageView(_context);
	      refreshImage();

	      view = new PositionLayout(_context);
	      view.addView(imageView);
	      return view;
	    }
		
		@Override
		public void close() {
	      if (handler != null) {
	        handler.removeCallbacks(updateRunnable);
	      }

	      view = null;
	      imageView = null;
	    }
	    
	    /**
	     * Placed for the centre and zoom its contents were drawn for, not the current view.
	     */
	    protected void positionBitmap() {
	      Bitmap b = buffer.getBitmap();
	      if (b != null) {
	        positionView(imageView, lastCenter, lastZoom, b.getWidth(), b.getHeight());
	      }

	    }

	    protected void refreshImage() {
	      boolean newImage = buffer.updateBuffer();

	      // A new bitmap object is set on the view with layout params of its size at offset 0, 0;
	      // a reused one only needs invalidating.
	      if (newImage) {
	        Bitmap b = buffer.getBitmap();
	        imageView.setImageBitmap(b);
	        if (b != null) {
	          imageView.setLayoutParams(new PositionLayout.PositionLayoutParams(b
	              .getWidth(), b.getHeight(), 0, 0));
	        }
	      } else {
	        imageView.invalidate();
	      }

	    }
	    
	    private BitmapBuffer buffer = new BitmapBuffer();
	    private PositionLayout view;
	    protected ImageView imageView;
	    protected Handler handler;
	    protected Runnable updateRunnable;

	}
	
	/**
	 * Creates no view; the bitmap is refreshed and drawn on each draw call.
	 */
	protected class CanvasRenderer implements Renderer {
		@Override
		public void onChange(ChangeMask _changeMask) {
	    }

	    @Override
	    public View createView(Context _context) {
	      return null;
	    }
	    
	    @Override
	    public boolean draw(Canvas _canvas) {
	      buffer.updateBuffer();
	      boolean result = false;
	      Bitmap b = buffer.getBitmap();
	      if (b != null) {
	        // Bitmap filtering is used in debug mode or when the map is not rendering; the plain
	        // paint otherwise.
	        boolean rereferencing = debug || !map.isRendering();
	        MapViewState frozenState = map.getVisibleView();
	        // Maps the bitmap drawn for lastCenter and lastZoom onto the visible view; a null
	        // matrix skips drawing.
	        Matrix transformation = frozenState.getMatrix(
	            lastCenter,
	            lastZoom,
	            b.getWidth(),
	            b.getHeight());        
	        if (transformation != null) {
	          _canvas.drawBitmap(b, transformation, rereferencing ? antialiasPaint
	              : defaultPaint);
	        }
	      }
	      return result;
	    }
	    
	    @Override
	    public void close() {
	      buffer.recycle();
	    }
	    
	    private BitmapBuffer buffer = new BitmapBuffer();
	}

  protected Renderer renderer;
  private static final Paint defaultPaint = new Paint();
  private static final Paint antialiasPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

  /**
   * Ids start at 1 and grow with each addOverlay; removed ids are not reused.
   */
  protected int nextId = 1;
  /**
   * Forces the next buffer update to redraw; drawView clears it.
   */
  protected boolean redrawNeeded = false;
  protected PointD lastCenter;
  protected double lastZoom;
  private boolean interactive = true;

  /**
   * All elements in paint order; interactiveOverlays holds the Positionable ones, selectables the
   * BalloonOverlay ones.
   */
  protected ArrayList<VectorElement> overlays = new ArrayList<VectorElement>();
  protected ArrayList<VectorElement> interactiveOverlays = new ArrayList<VectorElement>();
  protected ArrayList<BalloonOverlay> selectables = new ArrayList<BalloonOverlay>();
  protected HashMap<Object, VectorElement> overlayById = new HashMap<Object, VectorElement>();

  /**
   * Ascending z index; Collections.sort is stable, so equal z keeps insertion order.
   */
  protected Comparator<VectorElement> zOrderComparator = new Comparator<VectorElement>() {
    @Override
    public int compare(VectorElement object1, VectorElement object2) {
      int index1 = object1.getZIndex();
      int index2 = object2.getZIndex();
      if (index1 < index2) {
        return -1;
      } else if (index1 > index2) {
        return 1;
      }

      return 0;
    }
  };
  protected boolean needsSort;

  protected OverlayLayer activeOverlay;
  protected BalloonOverlay pendingSelection;
  protected BalloonOverlay selectedSelectable;

  /**
   * Canvas origin placing the view centre at the canvas centre, y inverted; e.g. width 800, centre
   * x 10, scale 2 gives dx = 400 - 20 = 380.
   */
  protected void drawView(Canvas _canvas) {
    MapViewState state = map.getTargetView();

    lastCenter = state.getCenter();
    lastZoom = state.getZoom();
    redrawNeeded = false;
    
    final double w = _canvas.getWidth();
    final double h = _canvas.getHeight();
    final double scale = 1 / MercatorProjection.zoomToTileFraction(lastZoom);
    final double dx = w / 2 - lastCenter.getX() * scale;
    final double dy = h / 2 + lastCenter.getY() * scale;
    
    drawOverlays(_canvas, scale, new PointD(dx, dy));
  }

  /**
   * Detaches the element and removes it from every collection and from any selection or active
   * reference pointing at it.
   */
  public void removeOverlay(VectorElement _overlay) {
    _overlay.setLayer(null);
    this.overlayById.remove(_overlay.getId());
    this.overlays.remove(_overlay);
    if (_overlay instanceof Positionable) {
      this.interactiveOverlays.remove(_overlay);
    }
    if (_overlay instanceof BalloonOverlay) {
      this.selectables.remove(_overlay);
      if (this.pendingSelection == _overlay) {
        this.pendingSelection = null;
      }
      if (this.selectedSelectable == _overlay) {
        this.selectedSelectable = null;
      }
    }
    if (_overlay == this.activeOverlay) {
      this.activeOverlay = null;
    }
    notifyChanged(_overlay.needsRefresh());
  }

  /**
   * Loops over a snapshot array, so setLayer calls cannot disturb the iteration over the list.
   */
  public void clearOverlays() {
    VectorElement[] overlays = this.overlays.toArray(new VectorElement[this.overlays.size()]);
    for (VectorElement element : overlays) {
      element.setLayer(null);
    }

    this.overlayById.clear();
    this.overlays.clear();
    this.interactiveOverlays.clear();
    this.selectables.clear();
    this.pendingSelection = null;
    this.selectedSelectable = null;
    this.activeOverlay = null;

    notifyChanged(true);
  }

  public MapHost getHost() {
    return getMap();
  }

  public boolean isInteractive() {
    return interactive;
  }
  
  /**
   * Attaching always creates a fresh renderer; attachView keeps the current one, and a null host
   * closes the layer.
   */
  @Override
  public final void attach(MapHost _host) {
    initLayer(_host, true);
  }

  protected void attachView(MapHost _host) {
    if (_host != null) {
      initLayer(_host, false);
    } else {
      close();
    }
  }
  
  private void initLayer(MapHost _host, boolean _needRenderer) {
    if (isOffscreen()) {
      throw new IllegalStateException("You can't add an offscreen vector layer to a map");

    } else {
      super.attach(_host);
      if (_needRenderer) {
        renderer = isCanvasRendering() ? new CanvasRenderer() : new ImageViewRenderer();
      }
      // Elements added before a map existed were not given this layer by addOverlay, so they get
      // it now.
      VectorElement[] overlays = this.overlays.toArray(new VectorElement[this.overlays.size()]);
      for (VectorElement element : overlays) {
        element.setLayer(this);
      }
    }
  }

  @Override
  public View createView(Context _context) {
    return renderer.createView(_context);
  }

  @Override
  public boolean draw(Canvas _canvas) {
    return renderer.draw(_canvas);
  }
  
  /**
   * Renderer is closed and dropped first, then overlays are cleared, then the base class closes.
   */
  @Override
  public final void close() {
    if (renderer != null) {
      renderer.close();
      renderer = null;
    }
    clearOverlays();
    super.close();
  }
  
  @Override
  public void onChange(ChangeMask _changeMask) {
    super.onChange(_changeMask);
    
    int cm = _changeMask.getMask();
    
    // Positions update when any bit of 0x9f8 is set, but are skipped during animation if the mask
    // has only bits within 0x38.
    if ((cm & 0x9f8) != 0) {
      if (((cm & 0x38) != cm) || !this.map.isAnimating()) {
        boolean needsRefresh = false;
        for (VectorElement element : this.interactiveOverlays) {
          if (element.isVisible() && ((Positionable)element).updatePosition()) {
            needsRefresh = true;
          }
        }
        if (needsRefresh) {
          this.map.invalidateAll();
        }
      }
    }

    // Bit 0x400 applies a selection deferred by selectObject.
    if ((cm & 0x400) != 0) {
      if (this.pendingSelection != null) {
        selectObject(this.pendingSelection, false);
        this.pendingSelection = null;
      }
    }
                
    if (renderer != null 
        && (((cm & 0x38) != cm) || !this.map.isAnimating())) {
      renderer.onChange(_changeMask);
    }
  }

  @Override
  public boolean onTouch(TouchEvent _event) {
    MapLayer activeLayer = this.map.getActiveLayer();
    boolean processed = false;
    // While this layer is active, action 4 removes the element at the first point from
    // activeOverlay; any other action redraws it and ends the active state.
    if (activeLayer == this) {
      if (_event.getAction() == 4) {
        if (this.activeOverlay != null) {
          this.activeOverlay.removeElement(_event.getPoints()[0]);
        }
        processed = true;
      } else {
        if (this.activeOverlay != null) {
          this.activeOverlay.redraw();
          this.activeOverlay = null;
        }
        this.map.setActiveLayer(null);
      }
    } else if (_event.getAction() == 2
        || _event.getAction() == 3) {
      
      PointD[] points = _event.getPoints();
      if (points.length == 1) {
        PointD point = points[0];
        double bestDistance = -1;
        if (_event.getAction() == 2) {
          if (isInteractive()) {
            int bestZindex = 0;
            int zindex;
            boolean preferred;
            BalloonOverlay bestSelectableOverlay = null;
            // Only candidates with distanceTo >= 0 count; higher z wins, and at equal z a distance
            // no greater than the best wins, so later list entries win ties.
            for (BalloonOverlay selectable : this.selectables) {
              double distance = selectable.distanceTo(point);
              if (distance >= 0) {
                preferred = false;
                zindex = selectable.getZIndex();
                if (bestDistance < 0) {
                  preferred = true;
                } else if (zindex > bestZindex) {
                  preferred = true;
                } else if (zindex == bestZindex) {
                  preferred = distance <= bestDistance;
                }
                if (preferred) {
                  bestSelectableOverlay = selectable;
                  bestDistance = distance;
                  bestZindex = zindex;
                }
              }
            }
            // A changed selection hides the old, shows the new, drops any pending one and stops
            // rendering; a tap near nothing selects null and just hides.
            if (bestSelectableOverlay != this.selectedSelectable) {
              if (this.selectedSelectable != null) {
                this.selectedSelectable.hide();
              }
              this.selectedSelectable = bestSelectableOverlay;
              this.pendingSelection = null;
              if (bestSelectableOverlay != null) {
                bestSelectableOverlay.show();
              }
              this.map.stopRendering();
            }
          }
        } else {
          // Action 3 makes the nearest empty OverlayLayer active, adds an element at the point and
          // claims the active layer.
          OverlayLayer nearestOverlay = null;
          for (VectorElement element : this.overlays) {
            if (element instanceof OverlayLayer) {
              OverlayLayer overlay = (OverlayLayer)element;
              if (overlay.isEmpty()) {
                double distance = overlay.distanceTo(point);
                if (distance >= 0 && (bestDistance < 0 || distance < bestDistance)) {
                  nearestOverlay = overlay;
                  bestDistance = distance;
                }
              }
            }
          }
          if (nearestOverlay != null) {
            this.map.setActiveLayer(this);
            this.activeOverlay = nearestOverlay;
            this.activeOverlay.addElement(point);
            processed = true;
          }
        }
      }
    }
    return processed;
  }
  
  /**
   * Sorting is flagged only when the new z is below the last element's; e.g. last z 5, new 3 sets
   * it, new 5 just appends after it.
   */
  public Object addOverlay(VectorElement _overlay) {
    Integer id = this.nextId++;
    _overlay.setId(id);
    if (this.overlays.size() > 0
        && _overlay.getZIndex() < this.overlays.get(this.overlays.size() - 1).getZIndex()) {
      this.needsSort = true;
    }
    this.overlayById.put(id, _overlay);
    this.overlays.add(_overlay);
    if (_overlay instanceof Positionable) {
      this.interactiveOverlays.add(_overlay);
    }
    if (_overlay instanceof BalloonOverlay) {
      this.selectables.add((BalloonOverlay) _overlay);
    }
    // Without a map the element is attached later by initLayer, unless the layer is offscreen.
    if (this.map != null || isOffscreen()) {
      _overlay.setLayer(this);
    }
    notifyChanged(_overlay.needsRefresh());
    return id;
  }
  
  public void notifyChanged(boolean _repaint) {
    throw new NullPointerException();
  }
  
  /**
   * Returns false here; addOverlay and initLayer branch on it.
   */
  protected boolean isOffscreen() {
    return false;
  }

  /**
   * Delayed selection waits for bit 0x400 in onChange; direct selection acts only on an element in
   * selectables, and does nothing if it is already selected.
   */
  public void selectObject(BalloonOverlay _overlay, boolean _delay) {
    if (_delay) {
      this.pendingSelection = _overlay;
    } else {
      int size = this.selectables.size();
      for (int i = 0; i < size; i++) {
        if (this.selectables.get(i) == _overlay) {
          BalloonOverlay overlay = _overlay;
          if (overlay != this.selectedSelectable) {
            if (this.selectedSelectable != null) {
              this.selectedSelectable.hide();
            }
            this.selectedSelectable = overlay;
            this.pendingSelection = null;
            overlay.show();
          }
          return;
        }
      }
    }
  }

  
  /**
   * Sorts lazily and paints visible elements that need refresh in list order, so higher z is
   * painted on top.
   */
  public boolean drawOverlays(Canvas _canvas, double _scale, PointD _origin) {
    boolean result = false;
    
    if (needsSort) {
      Collections.sort(this.overlays, this.zOrderComparator);
      needsSort = false;
    }
    
    for (VectorElement vectorElement : this.overlays) {
      if (vectorElement.isVisible() && vectorElement.needsRefresh()) {
        vectorElement.paint(_canvas, _scale, _origin);
      }
    }
    
    return result;
  }
}
