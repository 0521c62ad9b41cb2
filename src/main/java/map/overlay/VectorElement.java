package map.overlay;

import android.graphics.Canvas;
import app.map.layer.BitmapTileCache;
import app.map.layer.VectorLayer;
import com.garteren.android.map.core.MapHost;
import geometry.PointD;

/** A vector element to draw something on the map */
public abstract class VectorElement {
  protected VectorLayer layer;
  private Object id;
  private boolean visible = true;
  private int zIndex;
  
  /** Draws the element; subclasses that are painted on a canvas have to override this */
  public void paint(Canvas canvas, double zoom, PointD origin) {
    // Elements drawn as views never reach this. A canvas subclass that does not override it fails
    // at draw time instead of silently drawing nothing.
    throw new IllegalStateException("Default paint implementation called on " + this.getClass().getName() + " - update your VectorElement subclass");
  }
  
  protected MapHost getMapView() {
    return layer != null ? layer.getMap() : null;
  }

  /**
   * Override this to return false if this class' paint() method doesn't change at runtime.
   * (If it depends on changing state variables that can be modified at runtime, leave this at true!)
   */
  public boolean needsRefresh() {
    return true;
  }

  /**
   * Refresh the element and cause a repaint.<br/>
   * You usually need to call this only if you have changed some settings yourself and<br/>
   * want the map to display the current element.
   */
  public void refresh() {
    if (layer != null) {
      boolean changed = needsRefresh();
  
      // A BitmapTileCache layer only takes elements whose needsRefresh() is false; refreshing any
      // other element there throws.
      if (layer instanceof BitmapTileCache && changed) {
        throw new IllegalStateException(
            "Cannot change elements after adding them to a GLVectorLayer");
      }
  
      // Passes whether the painted output may have changed.
      layer.notifyChanged(changed);
    }
  }

  /** Set an id for the object; it can't be changed while the element is added to a layer */
  public void setId(Object id) {
    // To change the id, remove the element, set the id, then add it again.
    if (layer != null) {
      throw new IllegalStateException("Id can't be changed while a VectorElement is added to a VectorLayer");
    }
    this.id = id;
  }

  /** Get the id for the object */
  public Object getId() {
    return id;
  }

  /** Set the layer this element belongs to */
  public void setLayer(VectorLayer layer) {
    // Only stores the reference; AnchoredView overrides this to move its view between hosts.
    this.layer = layer;
  }
  
  /** remove this overlay from the layer */
  public void remove() {
    if (layer != null) {
      layer.removeOverlay(this);
    }
  }
  
  /** returns whether this element is visible */
  public boolean isVisible() {
    return visible;
  }
  
  /** @return z-Index of this element */
  public int getZIndex() {
    return zIndex;
  }
}
