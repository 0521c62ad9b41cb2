/*
 * Draws a horizontal percentage bar with a darkening vertical gradient and an "N%" caption just to
 * the right of the bar's end. Each layout pass measures the font against "100%", so the bar's full
 * width leaves room for the widest caption, and rebuilds the shadow gradient for the current
 * height. setPercentage exposes a "percentage" property that an ObjectAnimator can drive; it
 * stores the value and requests a redraw.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import it.allianz.bonusdrive.R;

public class WhenAndWhereProgressView extends View {

    private Paint barPaint;
    private Paint captionPaint;

    private float captionPadding;
    private float maxBarWidth;
    private float captionY;
    private float percentage = 0.0f;

    private Paint shadowPaint;

    public WhenAndWhereProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    /**
     * The gradient runs top to bottom from translucent black (alpha 60) to transparent over the
     * current height, so it must be rebuilt whenever the height changes.
     */
    private void applyShadowGradient() {
        int shadowStartColor = Color.argb(60, 0, 0, 0);
        int shadowEndColor = Color.argb(0, 0, 0, 0);

        Shader shader = new LinearGradient(0, 0, 0, getHeight(), new int[] {
                shadowStartColor,
                shadowEndColor
        }, new float[] {
                0.0f,
                1.0f
        }, Shader.TileMode.CLAMP);

        this.shadowPaint.setShader(shader);
    }

    private void initPaints() {
        setWillNotDraw(false);

        this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.barPaint.setColor(Color.RED);

        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Typeface font = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/ALSANBOL.otf");
        float fontSize = getContext().getResources().getDimension(R.dimen.when_and_where_caption_text_size);

        this.captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.captionPaint.setColor(Color.BLACK);
        this.captionPaint.setTextSize(fontSize);
        this.captionPaint.setTypeface(font);
    }

    private void measureCaption() {
        // assuming 3 characaters and % character
        String referenceCaption = "100%";
        Rect fontBounds = new Rect();
        this.captionPaint.getTextBounds(referenceCaption, 0, referenceCaption.length(), fontBounds);

        float fontWidth = fontBounds.width();
        this.captionPadding = getContext().getResources().getDimension(R.dimen.progress_view_caption_padding);

        // E.g. height 60 and text height 20 give 30 − 10 = 20 here, then 60 − 20 = 40 below, which
        // is the baseline for text centred vertically.
        this.captionY = (getHeight() / 2.0f) - (fontBounds.height() / 2.0f);
        // Canvas.drawText positions text by its baseline, so the origin is moved to the bottom of the text
        this.captionY = getHeight() - captionY;

        // E.g. width 400, caption width 50 and padding 10 leave 340 px for 100%.
        this.maxBarWidth = getWidth() - fontWidth - this.captionPadding;

        this.applyShadowGradient();
    }

    public float getPercentage() {
        return percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        // The percentage is on a 0 to 100 scale, e.g. 50 with maxBarWidth 340 gives a 170 px bar.
        // The shadow is drawn over the same rectangle, and the caption shows the rounded value.
        float barWidth = (this.maxBarWidth / 100.0f) * percentage;
        RectF bounds = new RectF(0, 0, barWidth, getHeight());

        canvas.drawRect(bounds, this.barPaint);
        canvas.drawRect(bounds, this.shadowPaint);
        canvas.drawText(String.valueOf(Math.round(this.percentage)) + "%", barWidth + captionPadding, captionY, this.captionPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs on every layout pass, because the caption position, bar width and gradient all
        // depend on the current size.
        this.measureCaption();
    }

    public void setColor(int color) {
        this.barPaint.setColor(color);
    }

    /**
     * postInvalidate lets the value be set from any thread, because the redraw is queued onto the
     * UI thread.
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;

        this.postInvalidate();
    }
}
