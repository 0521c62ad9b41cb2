/*
 * Draws a gradient bar with eleven tick labels, "0%" to "10%", spaced a tenth of the view width
 * apart. A current-value cursor is drawn under the bar, and an optional target cursor as well,
 * each at one of those tick positions. Each cursor carries its own label in place of that tick's
 * plain label. From the unreachable position to the right edge, the bar is covered with a flat
 * colour. Bitmaps, paints and colours are loaded once in initView, onMeasure works out the height
 * from the bitmaps, and onSizeChanged sets the drawBounds that onDraw needs.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.AppTypefaces;
import it.allianz.bonusdrive.R;

public class DrivingParameterProgressView extends View {

    private enum TextAlignment {
        LEFT,
        CENTERED,
        RIGHT
    }

    /**
     * Half the gradient height. Cursor bitmaps are drawn with their top edge at this y, so they
     * hang below the middle of the bar.
     */
    private float barCenterY;
    private int percentage = 0;
    /**
     * -1 means no target. onDraw draws the target cursor only for values of 0 or more, and -1
     * never matches a tick index.
     */
    private int targetPercentage = -1;
    /**
     * The default of 0 means no unreachable overlay is drawn.
     */
    private int unreachablePercentage;
    private Paint barPaint;
    private Bitmap gradientBitmap;
    private Rect bitmapBounds;
    /**
     * Created in onSizeChanged. It spans the full view width but only the unscaled gradient
     * height, so the bar is stretched horizontally only.
     */
    private Rect drawBounds;
    private Bitmap cursorBitmap;
    private Bitmap targetCursorBitmap;
    private float textBaseline;
    private Paint captionPaint;
    private Paint valuePaint;
    private int valueColor;
    private int targetColor;
    private int unreachableColor;
    private int aboveColor;
    private int belowColor;

    public DrivingParameterProgressView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    private void drawCursor(Canvas canvas, Bitmap bitmap, float targetXPosition) {
        // The bitmap is centred horizontally on targetXPosition, with its top at barCenterY.
        canvas.drawBitmap(bitmap, targetXPosition - bitmap.getWidth() / 2f, barCenterY, barPaint);
    }

    private void drawPercentageCursor(Canvas canvas, float groupSize) {
        final float targetXPosition = groupSize * percentage;
        drawCursor(canvas, cursorBitmap, targetXPosition);
        valuePaint.setColor(valueColor);
        drawLabel(canvas, "" + percentage + "%", targetXPosition,
                TextAlignment.CENTERED, valuePaint);
    }

    private void drawTargetCursor(Canvas canvas, float groupSize) {
        final float targetXPosition = groupSize * targetPercentage;
        drawCursor(canvas, targetCursorBitmap, targetXPosition);
        valuePaint.setColor(targetColor);
        drawLabel(canvas, "" + targetPercentage + "%", targetXPosition,
                TextAlignment.CENTERED, valuePaint);
    }

    private void drawLabel(Canvas canvas, String value, float targetXPosition,
                           TextAlignment textAlignment, Paint labelPaint) {
        float translationX = 0f;
        // RIGHT applies no shift, so the text starts at x and extends to its right. LEFT shifts by
        // the full text width, so the text ends at x. CENTERED shifts by half: a 30-pixel label at
        // x=150 starts at 135.
        if (textAlignment != TextAlignment.RIGHT) {
            Rect textBounds = new Rect();
            labelPaint.getTextBounds(value, 0, value.length(), textBounds);
            translationX = textAlignment == TextAlignment.CENTERED ? textBounds.width() / 2f :
                    textBounds.width();
        }
        canvas.drawText(value, targetXPosition  - translationX, textBaseline, labelPaint);
    }

    private void initView() {
        setWillNotDraw(false);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Bitmap barBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                .gradient_target_setting);
        cursorBitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.cursor_main_blue);
        targetCursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                .cursor_main_light_blue);
        valueColor = ContextCompat.getColor(getContext(), R.color.allianz_blue);
        targetColor = ContextCompat.getColor(getContext(), R.color.allianz_blue_ultra_light);

        // The decoded bar is copied into a new ARGB_8888 bitmap of the same size. onDraw stretches
        // this copy.
        gradientBitmap = Bitmap.createBitmap(barBitmap.getWidth(), barBitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(gradientBitmap);
        bitmapCanvas.drawBitmap(barBitmap, 0f, 0f, barPaint);

        barCenterY = gradientBitmap.getHeight() / 2f;
        // Labels sit 0.68 cursor heights below the middle of the bar, inside the area that
        // onMeasure reserves for the cursor.
        textBaseline = barCenterY + cursorBitmap.getHeight() * 0.68f;

        bitmapBounds = new Rect(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight());

        final Typeface regular = AppTypefaces.getRegularTypeface(getContext());
        final Typeface medium = AppTypefaces.getBoldTypeface(getContext());

        final float captionFontSize = getContext().getResources().getDimension(R.dimen.driving_parameter_progress_caption_size);
        final float valueFontSize = getContext().getResources().getDimension(R.dimen
                .driving_parameter_progress_caption_size_bold);

        aboveColor = ContextCompat.getColor(getContext(), R.color.driving_parameter_caption_above);
        belowColor = ContextCompat.getColor(getContext(), R.color.driving_parameter_caption_below);
        unreachableColor = ContextCompat.getColor(getContext(), R.color.driving_parameter_progress_unreachable_color);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(valueFontSize);
        valuePaint.setTypeface(medium);

        captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        captionPaint.setTextSize(captionFontSize);
        captionPaint.setTypeface(regular);
    }

    public int getPercentage() {
        return this.percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(gradientBitmap, bitmapBounds, drawBounds, barPaint);
        // For example, a 500-pixel-wide canvas gives 50 pixels per step, so tick 3 is drawn at
        // x=150.
        float size = canvas.getWidth() / 10f;
        for (int i = 0; i < 11; i++) {
            final float targetXPosition = size * i;
            // Ticks that carry a cursor are skipped, because the cursor draws its own coloured
            // label there.
            if (i != percentage && i != targetPercentage) {
                // Ticks to the left of the current value use belowColor. The remaining ticks use
                // aboveColor.
                if (i < percentage) {
                    captionPaint.setColor(belowColor);
                } else {
                    captionPaint.setColor(aboveColor);
                }
                // Only tick 0 takes this branch and only tick 10 takes the next one. Their labels
                // are kept inside the view at the left and right edges.
                if (i <= 0) {
                    drawLabel(canvas,  "" + i + "%", targetXPosition, TextAlignment.RIGHT,
                            captionPaint);
                } else if (i >= 10) {
                    drawLabel(canvas, "" + i + "%", targetXPosition, TextAlignment.LEFT,
                            captionPaint);
                } else {
                    drawLabel(canvas, "" + i + "%", targetXPosition, TextAlignment.CENTERED,
                            captionPaint);
                }
            }
        }

        // For example, a value of 7 on a 500-pixel-wide view covers x from 350 to 500, down to the
        // gradient height. It is drawn before the cursors so the cursors stay on top of it.
        if (unreachablePercentage > 0) {
            barPaint.setColor(unreachableColor);

            float leftEdge = size * unreachablePercentage;
            float rightEdge = getWidth();

            canvas.drawRect(leftEdge, 0, rightEdge, drawBounds.bottom, barPaint);
        }

        // The current-value cursor is always drawn, including at 0.
        drawPercentageCursor(canvas, size);

        if (targetPercentage >= 0) {
            drawTargetCursor(canvas, size);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the gradient bitmap scaled to the available width, never below the
        // unscaled height that the cursors and labels are drawn at
        final float scale = Math.max(1f, (float) width / gradientBitmap.getWidth());
        // For example, a 1000-pixel width with a 500-pixel gradient gives a scale of 2. With
        // barCenterY 10 and a 30-pixel cursor, the height is (10 + 30) * 2 = 80. A 300-pixel width
        // keeps the scale at 1, giving 40.
        setMeasuredDimension(width, (int) ((barCenterY + cursorBitmap.getHeight()) *
                scale));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads drawBounds, so drawing depends on this having run at least once.
        drawBounds = new Rect(0, 0, w, gradientBitmap.getHeight());
    }

    public void setPercentage(float value) {
        // The value is truncated, so 4.9 puts the cursor at tick 4.
        percentage = (int) value;
        postInvalidate();
    }

    public void setTargetPercentage(int value) {
        targetPercentage = value;
        postInvalidate();
    }

    public void setUnreachablePercentage(int value) {
        unreachablePercentage = value;
        postInvalidate();
    }
}
