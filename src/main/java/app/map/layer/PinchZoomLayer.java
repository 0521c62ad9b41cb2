/*
 * Turns multi-touch gestures into zooming and panning of the map view. Action 3 records the
 * gesture's starting spread, centroid and the map point under it. Action 4 goes through
 * handlePinch, which rescales and shifts the visible view so that point stays under the fingers
 * and samples zoom and pan velocities. Action 5 settles the target view on an integer zoom, either
 * by snapping or by carrying the sampled velocity forward. Actions 1 and 2 cancel the interaction
 * or step one zoom level. State passes between calls in the fields; startValue and startZoom at -1
 * mark that no gesture is in progress.
 */
package app.map.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.garteren.android.map.core.MapViewState;
import com.garteren.android.map.core.TouchEvent;

import geometry.PointD;

import map.projection.MercatorProjection;

public class PinchZoomLayer extends AbstractLayer {

  /**
   * Map point under the starting centroid, from fromViewPointScaled; handlePinch keeps it under
   * the current centroid.
   */
  private PointD anchorPoint;
  /**
   * Set equal to anchorPoint at start and used as the source point of moveByScreenDelta on
   * release.
   */
  private PointD endPoint;
  /**
   * Latest centroid in screen coordinates; on release it may be pushed further along the pan
   * velocity.
   */
  private PointD lastPoint;
  /**
   * Centroid of the last velocity sample; null means there is no usable reference, and the next
   * pinch event just takes a fresh one.
   */
  private PointD previousPoint;
  /**
   * Average distance of the points from their centroid at start; -1 means no gesture, 0 means no
   * spread and therefore no zooming.
   */
  private double startValue = -1;
  private double startZoom = -1;
  private double startScale;
  private double startDistance;
  private double lastDistance;
  /**
   * Change of spread per unit of event time, from the last accepted sample; its sign picks the
   * rounding direction on release.
   */
  private double zoomVelocity;
  private double velocityX;
  private double velocityY;
  private long lastTime;
  private long lastEventTime;
  /**
   * True from gesture start until the first pinch event, which uses it to judge whether the start
   * sample is too old.
   */
  private boolean moving;
  /* Threshold value above which the last speed values are saved */
  private double threshold;
  /**
   * Minimum event time between two samples before velocities are recomputed.
   */
  private long minInterval;
  
  public PinchZoomLayer(Context _context) {
    DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
    // Ten density-independent pixels in physical pixels; with density 2 a change must exceed 20 to
    // count as movement.
    threshold = 10 * metrics.density;
    minInterval = 100;
  }

  @Override
  public View getView() {
    // No view: this layer only reacts to touch and draws nothing.
    return null;
  }

  @Override
  public boolean onTouch(TouchEvent _event) {
    boolean processed = true;
    switch (_event.getAction()) {
      case 1:
        map.cancelInteraction();
        break;

      // Extra points give the starting spread and centroid, current points the present ones; with
      // one finger all extra points coincide and startValue is 0.
      case 3:
        MapViewState visibleView = map.getVisibleView();
        PointD[] pres = _event.getExtraPoints();
        PointD start = PointD.centroid(pres);
        startValue = start.averageDistance(pres);
        
        PointD[] swipes = _event.getPoints();
        PointD end = PointD.centroid(swipes);
        double endValue = end.averageDistance(swipes);
        if (startValue == 0 && endValue != 0) {
          // No spread in the extra points: use the current points instead
          startValue = endValue;
          anchorPoint = visibleView.fromViewPointScaled(end);
        } else {
          anchorPoint = visibleView.fromViewPointScaled(start);
        }
        if (startValue != 0) {
          // A new start while startZoom is still set means the previous gesture never reached
          // release, so zoom has moved and release must not take the pan-only shortcut.
          if (startZoom != -1) {
            zoomChanged = true;
          }
          startZoom = visibleView.getZoom();
          // handlePinch derives zoom from this scale times startValue/endValue.
          startScale = MercatorProjection.zoomToScale(startZoom);
          startDistance = startValue;
          lastPoint = end;
          endPoint = anchorPoint;
          lastEventTime = _event.getTimestamp();
          
          previousPoint = end;
          moving = true;
          lastDistance = endValue;
          lastTime = lastEventTime;
        } else {
          // Without spread no velocity is tracked, and release just recentres the target on the
          // visible view.
          previousPoint = null;
        }
        // Cleared so that a gesture with no accepted sample snaps on release instead of flinging.
        zoomVelocity= 0;
        velocityX = velocityY = 0;
        map.setActiveLayer(this);
        break;

      case 2:
        int drags = _event.getPointerCount();
        PointD[] points = _event.getPoints();
        // Two pointers with one point steps zoom down one level; one pointer with two points steps
        // it up; any other mix is left unprocessed.
        if (drags == 2 && points.length == 1) {
          // Step one zoom level down, keeping the touched point in place
          MapViewState targetView = map.getTargetView();
          PointD point = points[0];
          PointD scaledPoint = targetView.fromViewPointScaled(point);
          // Zoom and shift go in one bulk update, so moveByScreenDelta puts the map point that was
          // under the finger back under it after the zoom change.
          targetView.beginBulk();
          map.stopAnimation();
          targetView.setZoom(targetView.getZoom() - 1);
          targetView.moveByScreenDelta(scaledPoint, point);
          targetView.endBulk();
        } else if (drags != 1 || points.length != 2) {
          processed = false;
        } else {
          // Step one zoom level up
          MapViewState targetView = map.getTargetView();
          map.stopAnimation();
          targetView.setZoom(targetView.getZoom() + 1);
        }
        break;

      case 4:
        handlePinch(_event);
        break;

      case 5:
        visibleView = map.getVisibleView();
        MapViewState targetView = map.getTargetView();
        // No gesture in progress: only stop an animation if the views disagree.
        if (startValue == -1) {
          if (!visibleView.equalsWithHeading(targetView)) {
            map.stopAnimation();
          }
        } else {
          
          double targetZoom;
          double visibleZoom;
          boolean done = false;
          targetView.beginBulk();
          // startValue was 0 at start, so no zoom happened: sync the target centre only.
          if (startZoom == -1) {
            // True panning
            targetView.setCenter(visibleView.getCenter());
            if (!visibleView.equalsWithHeading(targetView)) {
              map.stopAnimation();
            }
          } else {
            targetZoom = targetView.getZoom();
            visibleZoom = visibleView.getZoom();
            // If no zoom  was animated from last event...
            if (!zoomChanged && startZoom == targetZoom && 
                (_event.getTimestamp() - lastEventTime) > 400) {
              
              // Relative scale difference under 10%, e.g. s0 = 1.05 * s1 gives 0.05; with more
              // than 400 since the last start this counts as a pan, not a zoom.
              double s0 = MercatorProjection.zoomToScale(visibleZoom);
              double s1 = MercatorProjection.zoomToScale(targetZoom);
              // ... and the scale barely changed ...
              if (Math.abs(s0 - s1) / s1 < 0.1) {
                // ... then sync target with visible view ...
                targetView.setCenter(visibleView.getCenter());
                if (!visibleView.equalsWithHeading(targetView)) {
                  map.stopAnimation();
                  // ...and pan
                  targetView.moveByScreenDelta(endPoint, lastPoint);
                  done = true;
                }
              }
            }
            if (!done) {
              // No velocity sample: round away from the start zoom, e.g. start 12 and visible 11.4
              // snaps to 11, visible 12.3 snaps to 13; equal zoom leaves the zoom alone.
              if (zoomVelocity == 0) {
                // Simply approx to last integer zoom
                if (visibleZoom < startZoom) {
                  map.stopAnimation();
                  targetView.setZoom(Math.floor(visibleZoom));
                } else if (visibleZoom > startZoom) {
                  map.stopAnimation();
                  targetView.setZoom(Math.ceil(visibleZoom));
                }
                // And pan according to final finger positions
                if (previousPoint == null) {
                  targetView.setCenter(visibleView.getCenter());
                } else {
                  // endPoint equals anchorPoint, so the map point under the starting centroid
                  // moves to the last centroid.
                  targetView.moveByScreenDelta(endPoint, lastPoint);
                }
                
              } else {
                double targetZoomLevel;
                if (zoomVelocity > 0) {
                  targetZoomLevel = Math.floor(visibleZoom);
                } else {
                  targetZoomLevel = Math.ceil(visibleZoom);
                }

                // Rounding left the projection's zoom range: set it directly without a timed
                // continuation.
                if (targetZoomLevel < MercatorProjection.minZoom ||
                    targetZoomLevel > MercatorProjection.maxZoom) {
                  // Max/min zoom level reached, simply fill target view
                  targetView.setZoom(targetZoomLevel);
                  targetView.moveByScreenDelta(endPoint, lastPoint);
                  
                } else {
                  // Continue the pinch movement up to the next integer zoom
                  double s0 = MercatorProjection.zoomToScale(visibleZoom);
                  double s1 = MercatorProjection.zoomToScale(targetZoomLevel);
                  // Spread at which the rounded zoom would be reached, and the event time needed
                  // at the current speed; e.g. startDistance 200 with s0/s1 = 1.5 gives newDist
                  // 300, and zoomVelocity 0.5 gives duration 200.
                  double newDist = startDistance * (s0 / s1);
                  double duration = (newDist - startDistance) / zoomVelocity;
                  
                  // Normalise it, to be sure to have only a
                  // small shift from the endPoint
                  double norm = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
                  double maxDisp = Math.abs(zoomVelocity);
                  // Pan speed is capped at |zoomVelocity|; e.g. velocity (3, 4) has norm 5,
                  // zoomVelocity 2 gives ratio 0.4 and (1.2, 1.6).
                  if (norm > maxDisp) {
                    double ratio = maxDisp / norm;
                    velocityX *= ratio;
                    velocityY *= ratio;
                  }
                  
                  // Projected with the unclamped duration, before the limits below apply.
                  lastPoint = new PointD(lastPoint.getX() + velocityX * duration,
                      lastPoint.getY() + velocityY * duration);
  
                  // Check duration limits
                  if (duration < 0) {
                    duration = 300;
                  } else if (duration > 500) {
                    duration = 500;
                  }
                  map.setScale(duration);
                  targetView.setZoom(targetZoomLevel);
                  targetView.moveByScreenDelta(anchorPoint, lastPoint);
                }
              }
            }
          }
          targetView.endBulk();
          // Back to "no gesture", so a later action 5 takes the first branch.
          startZoom = -1;
          startValue = -1;
          zoomChanged = false;
        }
        // Gives up the active role only if no other layer took it meanwhile.
        if (map.getActiveLayer() == this) {
          map.setActiveLayer(null);
        }
        // Reported unprocessed even when handled, so other layers also see the release.
        processed = false;
        break;

      default:
        processed = false;
    }
    return processed;
  }
  
  /**
   * Set by action 3 when a start arrives with startZoom still set; cleared on release.
   */
  boolean zoomChanged = false;
  
  private void handlePinch(TouchEvent _event) {
    MapViewState visibleView = map.getVisibleView();
    double currentZoom = visibleView.getZoom();
    PointD[] points = _event.getPoints();
    PointD end = PointD.centroid(points);
    double endValue = end.averageDistance(points);
    // If either spread is 0 the zoom stays unchanged and the view only pans with the centroid.
    if (startValue != 0 && endValue != 0) {
      // Spread doubling from 100 to 200 halves the scale relative to startScale.
      currentZoom = MercatorProjection.scaleToZoom(
          startScale * (startValue / endValue));
      // Keeps the latest spread, from which release projects the continuation.
      startDistance = endValue;
      lastPoint = end;
      long timestamp = _event.getTimestamp();
      long duration = timestamp - lastTime;
      // Drop the reference point of the touch start if it is too old
      if (moving) {
        if (duration > 200) {
          previousPoint = null;
        }
        moving = false;
      }
      
      long minSpeed = minInterval;
      boolean speedComputed = false;
      
      if (previousPoint != null) {
        double dist = endValue - lastDistance;
        double dirX = end.getX() - previousPoint.getX();
        double dirY = end.getY() - previousPoint.getY();
        double norm = Math.sqrt(dirX * dirX + dirY * dirY);
        // A sample is taken only after more than minInterval and when the spread or centroid moved
        // past threshold; e.g. threshold 20, spread change 25 after 150 gives zoomVelocity 25/150.
        if (duration > minSpeed) {
          if (Math.abs(dist) > threshold || norm > threshold) {
            zoomVelocity = dist / duration;
            velocityX = dirX / duration;
            velocityY = dirY / duration;
            speedComputed = true;
          }
        }
      }

      // The reference advances only when a velocity was computed or none existed, so slow motion
      // keeps being measured against the older reference until it passes the limits.
      if (previousPoint == null || speedComputed) {
        previousPoint = end;
        lastDistance = endValue;
        lastTime = timestamp;
      }
    }

    // Zoom and shift are applied together so the anchor lands under the current centroid.
    visibleView.beginBulk();
    visibleView.setZoom(currentZoom);
    visibleView.moveByScreenDelta(anchorPoint, end);
    visibleView.endBulk();
    
  }

  @Override
  public boolean draw(Canvas _canvas) {
    // Nothing to draw
    return false;
  }
}
