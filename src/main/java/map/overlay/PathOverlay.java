/*
 * Paints its points as one stroked polyline. Each point is scaled by zoom, shifted by origin, and
 * has y flipped. When simplify is on, points less than one pixel from the last kept point are
 * skipped. A non-zero offsetDistance moves every vertex sideways along the average normal of its
 * two adjacent segments. The Paint is built lazily and rebuilt after setColor or setStrokeWidth.
 */
package map.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.PointD;
import java.util.Iterator;

/**
 * A list of points that can be displayed on the map.
 */
public class PathOverlay extends ElementList {
  protected int color = Color.BLUE;
  protected int alpha = 125;
  protected float strokeWidth = 6;
  protected double offsetDistance = 0; // pixels
  private Paint paint;

  /**
   * Normalized normal vector of the previous segment
   */
  private double normalX = 0, normalY = 0;
  
  /**
   * Returns currentPoint moved by offsetDistance along the normalized sum of the previous and
   * current segment normals. It then stores the current normal for the next vertex. For example, a
   * previous normal (1,0) and a segment (10,0) with normal (0,1) give (0.707,0.707).
   */
  private PointD offsetPoint(PointD nextPoint, PointD currentPoint) {
    double dX = nextPoint.getX() - currentPoint.getX();
    double dY = nextPoint.getY() - currentPoint.getY();
    double nX, nY;
    double l = Math.sqrt(dX * dX + dY * dY);
    // A zero-length segment gets a zero normal, which leaves the previous normal as the direction.
    if (l == 0) {
      l = 1;
    }
    nX = -dY / l;
    nY = dX / l;

    // combine the normals of both adjacent segments and normalize the result
    normalX += nX;
    normalY += nY;
    l = Math.sqrt(normalX * normalX + normalY * normalY);
    if (l != 0) {
      normalX /= l;
      normalY /= l;
    }
    PointD result = new PointD(currentPoint.getX() + normalX * offsetDistance, currentPoint.getY() + normalY
        * offsetDistance);
    normalX = nX;
    normalY = nY;
    return result;
  }


  protected void drawPath(Canvas canvas, Path p) {
    // The alpha is applied after the colour, so it replaces the colour's own alpha.
    if (paint == null) {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setColor(color);
      paint.setAlpha(alpha);
      paint.setStrokeWidth(strokeWidth);
    }

    // draw path
    canvas.drawPath(p, paint);
  }

  public void setColor(int color) {
    this.color = color;
    this.paint = null;
  }

  public void setStrokeWidth(float width) {
    this.strokeWidth = width;
    this.paint = null;
  }
  
  @Override
  public void paint(Canvas canvas, double zoom, PointD origin) {
    boolean firstPoint = true;
    PointD displayPoint = null;

    // create path element together with pointers to next and current point
    Path p = new Path();
    // The normals are reset on each paint, so no direction carries over from the previous frame.
    normalX = normalY = 0;

    for (Iterator<PointD> iter = points.iterator(); iter.hasNext();) {
      PointD currentVectorPoint = iter.next();
      PointD currentPoint = new PointD(
          currentVectorPoint.getX() * zoom + origin.getX(), 
          (-currentVectorPoint.getY() * zoom + origin.getY())
      );
      
      // only move above threshold
      if (displayPoint != null) {
        // The last point is never skipped, because iter.hasNext() is then false.
        if (currentPoint.squaredDistanceTo(displayPoint) < 1 && simplify && iter.hasNext()) {
          continue;
        }

        if (offsetDistance != 0) {
          // The previous display point is offset, using its segment towards the current point.
          displayPoint = offsetPoint(currentPoint, displayPoint);
        }

        if (firstPoint) {
          p.moveTo((float) displayPoint.getX(), (float) displayPoint.getY());
          firstPoint = false;
        } else {
          p.lineTo((float) displayPoint.getX(), (float) displayPoint.getY());
        }
      }
      displayPoint = currentPoint;
    }

    // The final point is added here with the last segment's normal. A single-point list leaves
    // firstPoint true and draws an empty path.
    if (displayPoint != null && !firstPoint) {
      if (offsetDistance != 0) {
        displayPoint = new PointD(displayPoint.getX() + normalX * offsetDistance, displayPoint.getY()
            + normalY * offsetDistance);
      }
      p.lineTo((float) displayPoint.getX(), (float) displayPoint.getY());
    }

    drawPath(canvas, p);
  }
}
