/*
 * Declares a layer that reports distances, adds and removes elements by point, and can be redrawn.
 */
package map.overlay;

import geometry.PointD;

/** Interface for layers of overlays */
public interface OverlayLayer extends DistanceProvider {

  public boolean isEmpty();

  public void addElement(PointD point);

  public void removeElement(PointD point);

  public void redraw();
}
