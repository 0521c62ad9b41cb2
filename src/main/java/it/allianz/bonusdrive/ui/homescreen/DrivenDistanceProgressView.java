/*
 * Custom view drawing a horizontal progress bar for a driven distance on a fixed 0 to 300 scale,
 * with a car bitmap above the edge of the fill and "0" and "300" captions at the ends. initDrawing
 * loads the bitmap, colors, dimensions and font once and measures the "300" caption.
 * setDrivenDistance stores the value and schedules a redraw, and onDraw computes every position
 * from the current width and height. The bar itself is clipped to a rounded rectangle below a
 * caption strip that is captionTextSize tall.
 */
package it.allianz.bonusdrive.ui.homescreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.R;

import java.util.Arrays;

public class DrivenDistanceProgressView extends View {

  private Paint fillPaint;
  private Paint dividerPaint;
  private Paint labelPaint;

  private String maxLabel;
  /**
   * Text height of "300" minus the car bitmap height, used as the baseline for both end captions;
   * it is negative when the bitmap is taller than the text.
   */
  private int captionOffsetY;
  private int captionWidth;

  private int drivenDistance;
  private Bitmap carBitmap;
  /**
   * Added to the car's x and y so that a point inside the bitmap, rather than its right edge,
   * lines up with the end of the fill.
   */
  private PointF tireOffset;

  private int unfilledColor;
  private float cornerRadius;

  private float captionTextSize;

  public DrivenDistanceProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDrawing();
  }

  /**
   * Starts captionTextSize below the top so that clipping to this path keeps the bar out of the
   * caption strip; all eight radii (an x and a y for each of four corners) use cornerRadius.
   */
  private Path buildClipPath() {
    Path path = new Path();
    float radii[] = new float[8];
    Arrays.fill(radii, cornerRadius);
    path.addRoundRect(
        new RectF(0, captionTextSize, getWidth(), getHeight()),
        radii,
        Path.Direction.CW
    );
    return path;
  }

  private void initDrawing() {
    setWillNotDraw(false);

    carBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_car);

    int filledColor = ContextCompat.getColor(getContext(), R.color.driven_distance_progress_filled);
    int dividerColor = ContextCompat.getColor(getContext(), R.color.allianz_blue_dark);
    unfilledColor = ContextCompat.getColor(getContext(), R.color.driven_distance_progress_unfilled);
    cornerRadius = getResources().getDimension(R.dimen.driven_distance_progress_view_corner_radius);
    float dividerWidth =
        getResources().getDimension(R.dimen.driven_distance_progress_view_divider_stroke_width);
    tireOffset = new PointF();
    tireOffset.x = getResources().getDimension(R.dimen.car_bitmap_front_tire_offset_x);
    tireOffset.y = getResources().getDimension(R.dimen.car_bitmap_front_tire_offset_y);

    Typeface fontTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/ALSANREG.ttf");
    captionTextSize = getContext().getResources()
        .getDimension(R.dimen.driven_distance_progress_view_caption_text_size);

    dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dividerPaint.setStrokeWidth(dividerWidth);
    dividerPaint.setColor(dividerColor);

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setColor(filledColor);
    fillPaint.setTextSize(captionTextSize);
    fillPaint.setTypeface(fontTypeface);

    // Copies text size and typeface from fillPaint, so the in-bar label differs from the captions
    // only in being white.
    labelPaint = new Paint(fillPaint);
    labelPaint.setColor(Color.WHITE);

    maxLabel = String.valueOf(300);

    // Measured once here because the label is fixed; captionWidth right-aligns "300" by drawing it
    // at getWidth() - captionWidth.
    Rect boundsRect = new Rect();
    fillPaint.getTextBounds(maxLabel, 0, maxLabel.length(), boundsRect);
    captionOffsetY = boundsRect.height() - carBitmap.getHeight();
    captionWidth = boundsRect.width();
  }

  public int getDrivenDistance() {
    return drivenDistance;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Example: a 600 px wide view gives 2 px per km, so a distance of 150 puts endPosition at 300
    // px and a distance of 300 reaches the right edge.
    float widthPerUnit = getWidth() / 300.0f;
    float endPosition = widthPerUnit * drivenDistance;

    // The "0" caption is drawn only above 20 km and the "300" caption only below 265 km.
    if (drivenDistance > 20) {
      //draw "0"
      canvas.drawText("0", 0, captionOffsetY, fillPaint);
    }
    if (drivenDistance < 265) {
      //draw "300"
      canvas.drawText(
          maxLabel,
          getWidth() - captionWidth,
          captionOffsetY,
          fillPaint
      );
    }
    //draw car
    canvas.drawBitmap(
        carBitmap,
        (endPosition - carBitmap.getWidth() + tireOffset.x),
        (captionTextSize - carBitmap.getHeight() + tireOffset.y) - 10,
        fillPaint
    );

    //draw progress footer
    canvas.clipPath(buildClipPath());
    // Runs after clipPath, so the unfilled color covers only the rounded bar area; the filled rect
    // then overwrites 0 to endPosition. The car and captions are drawn before the clip, so they
    // are not cut off.
    canvas.drawColor(unfilledColor);
    canvas.drawRect(new RectF(0, 0, endPosition, getHeight()), fillPaint);
    canvas.drawLine(endPosition, 0, endPosition, getHeight(), dividerPaint);
    // Baseline is half a text size below the bar's vertical center: with height 100 and text size
    // 20 it is 40 + 20 + 10 = 70, while the bar spans 20 to 100 with its center at 60.
    canvas.drawText(
        drivenDistance + "km",
        50,
        (getHeight() - captionTextSize) / 2.0f + captionTextSize + captionTextSize / 2.0f,
        labelPaint
    );
  }

  public void setDrivenDistance(int drivenDistance) {
    this.drivenDistance = drivenDistance;
    // postInvalidate only queues a redraw, so this setter can be called from any thread.
    postInvalidate();
  }
}
