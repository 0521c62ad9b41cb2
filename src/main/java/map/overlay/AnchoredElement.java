/*
 * Holds the map position, alignment and pixel offset of an element drawn at one anchor point. The
 * alignment setters call refresh(), so a change takes effect at once. Both alignments start at
 * CENTER and both offsets at 0.
 */
package map.overlay;

import geometry.PointD;

/**
 * A vector element to draw something on the map
 */
public abstract class AnchoredElement extends VectorElement {
  /**
   * Picks which edge of the element sits on the anchor; CENTER puts the element's midpoint there.
   */
  public enum VerticalAlignment {
    TOP,
    CENTER,
    BOTTOM
  }

  public enum HorizontalAlignment {
    LEFT,
    CENTER,
    RIGHT
  }

  protected HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER;
  protected VerticalAlignment verticalAlignment = VerticalAlignment.CENTER;
  protected int offsetX = 0;
  protected int offsetY = 0;
  protected PointD position;

  public AnchoredElement(PointD position) {
    this.position = position;
  }

  public PointD getPosition() {
    return position;
  }

  public void setHorizontalAlignment(HorizontalAlignment alignment) {
    this.horizontalAlignment = alignment;
    refresh();
  }

  public void setVerticalAlignment(VerticalAlignment alignment) {
    this.verticalAlignment = alignment;
    refresh();
  }
}
