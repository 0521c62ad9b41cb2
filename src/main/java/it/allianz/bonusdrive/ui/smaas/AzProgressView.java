package it.allianz.bonusdrive.ui.smaas;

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

import it.allianz.bonusdrive.AppTypefaces;
import it.allianz.bonusdrive.R;
import androidx.core.content.ContextCompat;

/**
 * Horizontal progress bar drawn from bitmaps: the bar stretched across the width, numbered ticks,
 * a cursor showing the current value, and a grey fill from the cursor to the right edge.
 */
public class AzProgressView extends View {

    private ProgressModel model;

    /**
     * progressValue
     */
    private int progressValue = 0;

    private Bitmap blueBitmap;

    private Bitmap greyBitmap;

    private Bitmap cursorLightBitmap;

    private Bitmap cursorBitmap;

    private Paint paint;

    private Rect srcRect;
    private Rect dstRect;

    /**
     * Color of the label under the cursor.
     */
    private int selectedColor;
    /**
     * Colors of the step labels above and below the cursor position.
     */
    private int aboveColor;
    private int belowColor;

    private Bitmap barBitmap;

    private float centerY;

    /**
     * Used to paint the step labels.
     */
    private Paint textPaint;

    /**
     * Used to paint the label under the cursor.
     */
    private Paint selectedTextPaint;

    private float textBaseline;

    public AzProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * The cursor's top edge sits at the bar's vertical center, and the cursor is centered
     * horizontally on x.
     */
    private void drawCursor(Canvas canvas, Bitmap bitmap, float x) {
        float cursorOffsetY = centerY;

        // The formula finds the exact center of the bitmap.
        float cursorOffsetX = x - (bitmap.getWidth() / 2f);

        canvas.drawBitmap(bitmap, cursorOffsetX, cursorOffsetY, paint);
    }

    private void drawProgressFill(Canvas canvas, Bitmap bitmap, float x) {
        // Stretches the bitmap from x, truncated to whole pixels, to the right edge, at the bar
        // bitmap's unscaled height.
        Rect dst = new Rect((int) x, 0, canvas.getWidth(), barBitmap.getHeight());
        canvas.drawBitmap(bitmap, null, dst, paint);
    }

    /**
     * RIGHT starts the text at x, LEFT ends it at x, and CENTERED centers it on x. All labels
     * share one baseline. Text bounds are only measured when the offset needs them.
     */
    private void drawLabel(Canvas canvas, String text, float x, TextAlignment alignment, Paint paint) {
        float offset;
        Rect bounds;
        final float textOriginX;
        if (alignment == TextAlignment.RIGHT) {
            offset = 0;
        } else {
            bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            offset = alignment == TextAlignment.CENTERED ? bounds.width() / 2f : bounds.width();
        }
        textOriginX = x - offset;
        canvas.drawText(text, textOriginX, textBaseline, paint);
    }

    private void drawCursorLabel(Canvas canvas, String text, float x) {
        // The grey fill is drawn before the cursor and label, so they stay visible over it.
        // Draws the grey part of the bar from the cursor position to the end.
        drawProgressFill(canvas, greyBitmap, x);
        drawCursor(canvas, cursorBitmap, x);
        selectedTextPaint.setColor(selectedColor);
        drawLabel(canvas, text, x, TextAlignment.CENTERED, selectedTextPaint);
    }

    private void initResources() {
        // Makes sure onDraw is invoked for this view.
        setWillNotDraw(false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        blueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smaas_progress_blue);
        greyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smaas_progress_grey);
        cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_main_blue);
        cursorLightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_main_light_blue);

        selectedColor = ContextCompat.getColor(getContext(), R.color.allianz_blue);
        int colorDetailsBackground = ContextCompat.getColor(getContext(), R.color.allianz_blue_ultra_light);

        // Copies the blue bar into an ARGB_8888 bitmap.
        barBitmap = Bitmap.createBitmap(blueBitmap.getWidth(), blueBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(barBitmap);
        canvas.drawBitmap(blueBitmap, 0, 0, paint);

        // The cursor is drawn from the vertical center of the bar.
        centerY = (float) barBitmap.getHeight() / 2;
        // The text will be placed under the center anchor of the cursors on the Y axis.
        float textOffset = cursorBitmap.getHeight() * 0.68f;
        textBaseline = centerY + textOffset;

        srcRect = new Rect(0, 0, barBitmap.getWidth(), barBitmap.getHeight());

        // Creating "paints" for the text labels.
        Typeface regularFont = AppTypefaces.getRegularTypeface(getContext());
        Typeface boldFont = AppTypefaces.getBoldTypeface(getContext());

        float textSize =
                getContext().getResources().getDimension(R.dimen.driving_parameter_progress_caption_size);
        float boldTextSize =
                getContext().getResources().getDimension(R.dimen.driving_parameter_progress_caption_size_bold);

        aboveColor = ContextCompat.getColor(getContext(), R.color.driving_parameter_caption_above);
        belowColor = ContextCompat.getColor(getContext(), R.color.driving_parameter_caption_below);

        selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedTextPaint.setTextSize(boldTextSize);
        selectedTextPaint.setTypeface(boldFont);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(regularFont);
    }

    public void setModel(ProgressModel model) {
        this.model = model;
        // Copies the value once. Later setProgressValue calls change only the view, not the model.
        this.progressValue = model.getValue();
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // setModel must run before the first draw, because the model is read here without a null
        // check.
        final int steps = model.getSteps();
        final int start = model.getStart();
        final int end = model.getEnd();
        // labelStep is the width of the range. The cursor sits at (progressValue - start) / labelStep
        // of the tick span. Example: start 0, range 90, value 45 and 9 steps of 100 px give a cursor
        // at 450 px.
        final int labelStep = end - start;
        final float labelStepFloat = labelStep;

        canvas.drawColor(Color.TRANSPARENT);
        // dstRect stretches the bar to the view width but keeps the bitmap's own height.
        canvas.drawBitmap(barBitmap, srcRect, dstRect, paint);

        // Integer division happens before the float conversion, so steps must be at least 1 and
        // the width is floored to whole pixels. For example, 1000 px over 9 steps gives 111, which
        // puts the last tick at 999.
        float stepSize = canvas.getWidth() / steps;

        // Cursor position in pixels
        float progressPixels = stepSize * steps * ((progressValue - start) / labelStepFloat);

        for (int i = 0; i <= steps; i++) {

            float posX = stepSize * i;

            // The tick at exactly the cursor position is skipped, so only the cursor's own label
            // is drawn there. This is an exact float match, so it only happens when the value
            // lands on a tick.
            if (posX == progressPixels) {
                continue;
            }
            if (posX < progressPixels) {
                textPaint.setColor(belowColor);
            } else {
                textPaint.setColor(aboveColor);
            }
            // Tick values use integer division. A range of 90 over 9 steps gives 0, 10, ... 90; a
            // range of 100 gives 0, 11, 22, ... 100.
            String numberText = String.valueOf(start + labelStep * i / steps);
            // The first label starts at x and the last one ends at x, which keeps both end labels
            // inside the view. Inner labels are centered on their tick.
            if (i <= 0) {
                drawLabel(canvas, numberText, posX, TextAlignment.RIGHT, textPaint);
            } else if (i >= steps) {
                drawLabel(canvas, numberText, posX, TextAlignment.LEFT, textPaint);
            } else {
                drawLabel(canvas, numberText, posX, TextAlignment.CENTERED, textPaint);
            }
        }
        // Value shown under the cursor
        int seekKm = start + (int) (progressPixels / stepSize * (labelStepFloat / steps));

        // The stepSize factors cancel, so the label shows progressValue again, truncated. Example:
        // 0 + 450 / 100 * (90 / 9) = 45.
        drawCursorLabel(canvas, String.valueOf(seekKm), progressPixels);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int element = MeasureSpec.getSize(widthMeasureSpec);
        final float dimentionsRation = (float) element / (float) barBitmap.getWidth();
        // The height scales bar center plus cursor height by view width over bar width, and the
        // height spec is ignored. Example: a 600 px bar in a 1200 px view, with center 10 and
        // cursor 40, gives 100 px.
        setMeasuredDimension(element, (int)((centerY + cursorBitmap.getHeight()) * dimentionsRation));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recomputed on every size change so the bar always spans the full width.
        dstRect = new Rect(0, 0, w, barBitmap.getHeight());
    }

    public void setProgressValue(float progressValue) {
        // Fractional values from an animator are truncated toward zero. The model keeps its own
        // value.
        this.progressValue = (int)progressValue;
        postInvalidate();
    }

    private enum TextAlignment {
        LEFT,
        CENTERED,
        RIGHT
    }

    /**
     * Mutable range description. Any field not set in the builder stays 0, and steps of 0 fails in
     * onDraw.
     */
    public static class ProgressModel {

        /**
         * The minimum value of the progress
         */
        private int minValue;

        /**
         * The maximum value of the progress
         */
        private int maxValue;

        /**
         * The current value of the progress
         */
        private int currentValue;

        /**
         * How many ticks are shown in the progress bar. The e.g. 10 steps for a 0 to 100 range appears
         * as labels such as 0, 10, 20 and so on.
         */
        private int steps;

        private ProgressModel(ProgressModelBuilder builder) {
            setStart(builder.minValue);
            setEnd(builder.maxValue);
            setValue(builder.currentValue);
            setSteps(builder.steps);
        }

        public int getSteps() {
            return steps;
        }

        public int getEnd() {
            return maxValue;
        }

        public int getStart() {
            return minValue;
        }

        public int getValue() {
            return currentValue;
        }

        public void setSteps(int steps) {
            this.steps = steps;
        }

        public void setEnd(int end) {
            this.maxValue = end;
        }

        public void setStart(int start) {
            this.minValue = start;
        }

        public void setValue(int value) {
            this.currentValue = value;
        }

        public static final class ProgressModelBuilder {
            private int minValue;
            private int maxValue;
            private int currentValue;
            private int steps;

            public ProgressModelBuilder() {
            }

            public ProgressModel build() {
                return new ProgressModel(this);
            }

            public ProgressModelBuilder setSteps(int steps) {
                this.steps = steps;
                return this;
            }

            public ProgressModelBuilder setEnd(int end) {
                this.maxValue = end;
                return this;
            }

            public ProgressModelBuilder setStart(int start) {
                this.minValue = start;
                return this;
            }

            public ProgressModelBuilder setValue(int value) {
                this.currentValue = value;
                return this;
            }
        }
    }
}
