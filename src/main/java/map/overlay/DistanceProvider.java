package map.overlay;

import geometry.PointD;

/** interface to get the distance between a point and something */
public interface DistanceProvider {
  /** compute the distance to a point */
  public double distanceTo(PointD point);
}
