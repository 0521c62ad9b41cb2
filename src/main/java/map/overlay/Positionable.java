package map.overlay;

/**
 * For overlays that are drawn with a view rather than on a canvas.
 */
public interface Positionable {
  /** Update the position of the view.
   *  Returns true if the position has changed. */
  public boolean updatePosition();
}
