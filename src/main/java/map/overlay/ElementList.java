package map.overlay;

import geometry.PointD;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of vector elements built from a list of PointD values.
 */
public abstract class ElementList extends VectorElement {
  /**
   * When true, PathOverlay drops points less than one pixel from the previous one, except the last
   * point.
   */
  protected boolean simplify = true;
  protected ArrayList<PointD> points = new ArrayList<PointD>();

  /**
   * The list of points to display; method can be called with null-value to delete all points
   */
  public void setPoints(List<PointD> vertices) {
    // The entries are copied, so later changes to the caller's list don't reach this element.
    points.clear();
    if (vertices != null) {
      for (PointD point : vertices) {
        points.add(point);
      }
    }
    refresh();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(this.getClass().getName()).append(" [");
    boolean notEmpty = false;
    for (PointD point : points) {
      if (notEmpty) {
        builder.append(", ");
      }
      notEmpty = true;
      builder.append(point.toRoundedString());
    }
    builder.append("]");
    return builder.toString();
  }
}
