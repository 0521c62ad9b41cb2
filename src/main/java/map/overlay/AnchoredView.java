/*
 * Places an Android View over a map coordinate instead of painting on a canvas. setView and
 * setLayer add the view to the map host of the current layer, or remove it, when the element is
 * visible. updatePosition then converts the anchor to pixels and applies the alignment, the
 * offsets and the computeOffset hook. It moves the view through layout params before Honeycomb and
 * through translation from Honeycomb on. refresh() asks the map to invalidate only when
 * updatePosition reports a change.
 */
package map.overlay;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import app.map.layer.AbstractLayer;
import app.map.layer.VectorLayer;
import com.garteren.android.map.core.MapHost;
import com.garteren.android.map.core.PositionLayout.PositionLayoutParams;
import geometry.PointD;

/**
 * Implements a generic view
 */
public abstract class AnchoredView extends AnchoredElement implements Positionable {
  /**
   * view is the child that is added and moved. customView, when set, is measured for the alignment
   * size in its place.
   */
  protected View view;
  protected View customView = null;

  protected static class ViewOffset {
    public int x, y;

    public ViewOffset(int x, int y) {
      this.x = x;
      this.y = y;
    }
  }

  public AnchoredView(PointD position) {
    super(position);
  }

  @Override
  public boolean updatePosition() {
    // Stays false except in the pre-Honeycomb branch when existing params get new coordinates. On
    // Honeycomb and later the method always returns false.
    boolean positionChanged = false;

    // Without a view or a layer there is nothing to place, so the method returns false.
    if (view != null && layer != null) {
      MapHost mapview = layer.getMap();
      if (mapview == null) {
        return positionChanged;
      }

      // Use visible or rendered view?
      PointD pos = (mapview.isRenderedViewActive() ? mapview.getRenderedView() : mapview.getVisibleView())
          .toPixels(position);
      double baseX = pos.getX();
      double baseY = pos.getY();
      
      // Limit view position to a fixed range
      final double screenUpperLimit = 2000000;
      // Clamping both axes to ±2,000,000 keeps far-off anchors well inside int range for the
      // rounding and casts below.
      if (baseX < -screenUpperLimit) {
        baseX = -screenUpperLimit;
      } else if (baseX > screenUpperLimit) {
        baseX = screenUpperLimit;
      }
      if (baseY < -screenUpperLimit) {
        baseY = -screenUpperLimit;
      } else if (baseY > screenUpperLimit) {
        baseY = screenUpperLimit;
      }
      
      View v = customView != null ? customView : view;
      // A measure spec of 0 is MeasureSpec.UNSPECIFIED, so the view reports its natural size
      // without any parent constraint.
      v.measure(0, 0);
      int width = v.getMeasuredWidth();
      int height = v.getMeasuredHeight();
      double dx = offsetX;
      double dy = offsetY;
      
      // The anchor stays fixed and the view is shifted left by its full or half width. For
      // example, a width of 41 with CENTER gives dx = offsetX - 20.5.
      if (horizontalAlignment == HorizontalAlignment.RIGHT) {
        dx -= width;
      } else if (horizontalAlignment == HorizontalAlignment.CENTER) {
        dx -= width / 2.0;
      }
      
      if (verticalAlignment == VerticalAlignment.BOTTOM) {
        dy -= height;
      } else if (verticalAlignment == VerticalAlignment.CENTER) {
        dy -= height / 2.0;
      }
      
      // Anchor and shift are rounded separately, nudged up and down respectively. For example,
      // baseX 100.5 and dx -20.5 give 101 + (-21) = 80.
      int x = (int) Math.round(baseX + 0.001) + (int) Math.round(dx - 0.001);
      int y = (int) Math.round(baseY + 0.001) + (int) Math.round(dy - 0.001);
      // This hook lets subclasses add a final shift that depends on the computed screen position
      // and size.
      ViewOffset offset = computeOffset(x, y, width, height);
      x += offset.x;
      y += offset.y;

      // Before Honeycomb, the view is positioned by the parent's layout through
      // PositionLayoutParams x and y.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        PositionLayoutParams params = (PositionLayoutParams) view.getLayoutParams();
        // On the first placement, new params are created and positionChanged stays false.
        if (params == null) {
          // update position via parent's layout manager
          params = new PositionLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT, x, y);
          view.setLayoutParams(params);
        } else {
          if (x != params.x || y != params.y) {
            // update position via parent's layout manager
            params.x = x;
            params.y = y;
            positionChanged = true;
          }
        }
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // From Honeycomb on, translation moves the view without a layout pass, and the method
        // reports no change.
        view.setTranslationX(x);
        view.setTranslationY(y);
      }
    }
    
    return positionChanged;
  }

  @Override
  public void refresh() {
    super.refresh();
    
    // Only a reported position change makes the map host invalidate.
    if (updatePosition()) {
      MapHost mapHost = getMapView();
      if (mapHost != null) {
        mapHost.invalidateAll();
      }
    }
  }

  /** Make sure view is added and removed from layers correctly */
  @Override
  public void setLayer(VectorLayer layer) {
    // The old layer is captured before super.setLayer overwrites the field, so the view can be
    // taken out of that layer's map host.
    AbstractLayer prevLayer = this.layer;
    super.setLayer(layer);
    // With no view, or when the element is invisible, only the layer reference changes.
    if (view == null || !isVisible()) {
      // nothing to do
      return;
    }
    // remove view from a previous layer
    if (prevLayer != null) {
      MapHost mapHost = prevLayer.getMap();
      if (mapHost != null) {
        mapHost.removeChildView(view);
      }
    }

    // add view to new layer
    if (layer != null) {
      MapHost mapHost = layer.getMap();
      if (mapHost != null) {
        mapHost.addChildView(view, getZIndex());
        // After the view joins the new host, it is placed right away at the anchor.
        updatePosition();
      }
    }
  }

  /**
   * The default adds no shift. BalloonOverlay overrides this to keep its bubble on screen.
   */
  protected ViewOffset computeOffset(int x, int y, int width, int height) {
    return new ViewOffset(0, 0);
  }

  /**
   * Neither re-adds nor repositions anything; the new size is used at the next updatePosition.
   */
  public void setCustomView(View view) {
    customView = view;
  }

  protected void setView(View view, boolean foreground) {
    View previousView = this.view;
    this.view = view;

    if (layer != null && isVisible()) {
      MapHost mapHost = layer.getMap();
      if (mapHost != null) {
        // When the same view is set again, it is only repositioned, without being removed and
        // re-added.
        if (previousView == this.view) {
          // same view, only update its position
          if (this.view != null) {
            updatePosition();
          }
        } else {
          // view has been replaced
          if (previousView != null) {
            mapHost.removeChildView(previousView);
          }
          if (this.view != null) {
            // A foreground view gets Integer.MAX_VALUE as its z index instead of the element's own
            // z index.
            int z = foreground ? Integer.MAX_VALUE : getZIndex();
            mapHost.addChildView(this.view, z);
            updatePosition();
          }
        }
      }
    }
  }

  // The view is positioned instead of painted, so no repaint is needed
  @Override
  public boolean needsRefresh() {
    // Because of the false return, VectorElement.refresh passes false to notifyChanged and skips
    // its BitmapTileCache exception.
    return false;
  }
}
