/*
 * Draws a white balloon with a one-dp gray outline: a rectangle with rounded corners and a
 * downward triangular arrow along its bottom strip. The shape fills the drawable's bounds.
 * arrowOffset slides the arrow sideways from the centre; BalloonOverlay.computeOffset sets it to
 * the negative of its screen-fit shift.
 */
package map.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Just draw a white bubble on the screen
 */
public class BubbleDrawable extends Drawable {
  private Context context;
  // pixels to move the arrow to, relative to the bubble's center
  private int arrowOffset = 0;

  public BubbleDrawable(Context context) {
    super();
    this.context = context;
  }

  public int getArrowOffset() {
    return arrowOffset;
  }

  /**
   * Invalidates so the new arrow position is drawn.
   */
  public void setArrowOffset(int px) {
    this.arrowOffset = px;
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    Rect b = getBounds();
    int x = b.left;
    int y = b.top;
    int w = b.right - x;
    int h = b.bottom - y;

    float dp = context.getResources().getDisplayMetrics().density;
    int corner = (int) (5 * dp + 0.5f);
    int arrowWidth = (int) (12 * dp + 0.5f);
    int arrowHeight = (int) (21 * dp + 0.5f);
    // The arrow's left edge is centred and then moved. For example, at density 2 with w = 200 and
    // arrowWidth 24, it is 88, or 48 with offset -40.
    float arrowPosition = (w - arrowWidth) * 0.5f + arrowOffset;
    float radiusX = corner * 2;
    float radiusY = corner * 2;
    int strokeWidth = (int) (1 * dp + 0.5f);
    // Inset by half the stroke, so the outline drawn on the path stays inside the bounds.
    float centerStroke = strokeWidth * 0.5f;

    Path roundRect = new Path();
    RectF arc = new RectF(x + centerStroke, y + centerStroke, x + centerStroke + radiusX, y + centerStroke + radiusY);
    roundRect.arcTo(arc, 180, 90);
    arc.offsetTo(x + w - radiusX - centerStroke, y + centerStroke);
    roundRect.arcTo(arc, 270, 90);
    // The lower corners sit above an arrowHeight strip reserved for the arrow; the balloon's
    // bottom padding matches this strip.
    arc.offsetTo(x + w - radiusX - centerStroke, y + h - arrowHeight - radiusY - centerStroke);
    roundRect.arcTo(arc, 0, 90);
    // The outline goes from the arrow's right base to the tip at the very bottom, then back to its
    // left base.
    roundRect.lineTo(x + arrowPosition + arrowWidth - centerStroke, y + h - arrowHeight - centerStroke);
    roundRect.lineTo(x + arrowPosition + 0.5f * arrowWidth, y + h - centerStroke);
    roundRect.lineTo(x + arrowPosition + centerStroke, y + h - arrowHeight - centerStroke);
    arc.offsetTo(x + centerStroke, y + h - arrowHeight - radiusY - centerStroke);
    roundRect.arcTo(arc, 90, 90);
    roundRect.close();

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPath(roundRect, paint);

    paint.setColor(Color.GRAY);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    canvas.drawPath(roundRect, paint);
  }
}
