/*
 * Draws a caption, a percentage number and a "%" sign, centred together as one block on a solid
 * background colour. The number rolls like an odometer from its integer part to the next integer
 * while the decimal part moves from 0.5 to 1. setPercentage splits the value into two digit
 * strings and a roll fraction. layoutText, called from onSizeChanged, works out the rectangles
 * that onDraw draws into. Caption width is measured only in layoutText, so setStyle needs to run
 * before the view gets its size for the caption to count in the centring.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.AppTypefaces;
import it.allianz.bonusdrive.R;

public class DiscountTextView extends View {
    private Paint scorePaint, captionPaint;
    /**
     * Filled by layoutText and null until the first size change. onDraw checks captionBounds and
     * only paints the background while it is null.
     */
    private Rect scoreBounds, captionBounds, percentBounds;
    private int padding;
    private String caption = "";
    private String lowerValue = "", upperValue = "";
    /**
     * Roll position from 0 to 1, taken from computeFraction. At 0 only lowerValue shows, and at 1
     * only upperValue shows.
     */
    private float fraction = 0f;
    private int backgroundColor;
    private float percentage = 0f;

    public DiscountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void layoutText() {
        scoreBounds = new Rect();
        // The score box is measured from a two-character sample, so its width stays the same
        // whatever digits are showing.
        scorePaint.getTextBounds("30", 0, 2, scoreBounds);

        captionBounds = new Rect();
        int paddingWidth = 0;
        if (caption != null && !caption.isEmpty()){
            captionPaint.getTextBounds(caption, 0, caption.length(), captionBounds);
            paddingWidth = padding;
        } else {
            // With no caption, the caption box collapses to zero width at the score's left edge
            // but keeps the score's height, and no padding is added.
            captionBounds = new Rect(scoreBounds);
            captionBounds.right = captionBounds.left;
        }
        captionBounds.bottom = scoreBounds.bottom;
        // Text bounds have negative tops, measured above the baseline. Taking the minimum keeps
        // the taller top, and shifting by -top moves that top to y=0. For example, a caption top
        // of -30 and a score top of -40 with a score bottom of 0 give a box from 0 to 40. Its
        // bottom, 40, then serves as the shared baseline in onDraw.
        captionBounds.top = Math.min(captionBounds.top, scoreBounds.top);
        captionBounds.offset(0, -1 * captionBounds.top);
        // The score is placed to the right of the caption plus padding, with its top at y=0.
        scoreBounds.offset(paddingWidth + captionBounds.right, -1 * scoreBounds.top);

        percentBounds = new Rect();
        scorePaint.getTextBounds("%", 0, 1, percentBounds);
        percentBounds.offset(scoreBounds.right, -1 * percentBounds.top);

        // Center caption, score and percent sign as one block inside the view
        int totalWidth = captionBounds.width() + scoreBounds.width() + percentBounds.width() + paddingWidth;
        // The caption box already spans the taller of the two tops, so its height alone gives the
        // block height.
        float totalHeight = captionBounds.height();
        // For example, a 300-pixel-wide view and a 120-pixel block give totalX = 150 - 60 = 90.
        int totalX = (int) ((getWidth() / 2f) - (totalWidth / 2f));
        int totalY = (int) ((getHeight() / 2f) - (totalHeight / 2f));

        captionBounds.offset(totalX, totalY);
        scoreBounds.offset(totalX, totalY);
        percentBounds.offset(totalX, totalY);
    }

    private void initPaints() {
        final Typeface medium = AppTypefaces.getBoldTypeface(getContext());
        final Typeface regular = AppTypefaces.getRegularTypeface(getContext());
        final float captionFontSize = getContext().getResources().getDimension(R.dimen.discount_text_view_caption_font_size);
        final float scoreFontSize = getContext().getResources().getDimension(R.dimen.discount_text_view_score_font_size);
        this.padding = (int) getContext().getResources().getDimension(R.dimen.discount_text_view_padding);

        scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scorePaint.setTextSize(scoreFontSize);
        scorePaint.setTypeface(medium);
        // With right alignment, the x passed to drawText is the right edge. That is why onDraw
        // draws the score and the "%" sign at .right.
        scorePaint.setTextAlign(Paint.Align.RIGHT);
        captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        captionPaint.setTextSize(captionFontSize);
        captionPaint.setTypeface(regular);

        setWillNotDraw(false);
    }

    // Maps the upper half of the decimal part onto 0..1, used to roll to the next digit
    private float computeFraction(float intPart) {
        float result = intPart - 0.5f;
        result *= 2f;
        return Math.min(Math.max(result,0f),1f);
    }

    private void setBackgroundColorID(final int colorID) {
        backgroundColor = ContextCompat.getColor(getContext(), colorID);
        postInvalidate();
    }

    private void setCaptionStringID(final int stringID) {
        caption = getContext().getResources().getString(stringID);
        postInvalidate();
    }

    public float getPercentage() {
        return this.percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted before the null check, so it shows even before the first
        // layout.
        canvas.drawColor(backgroundColor);
        if (captionBounds == null) {
            return;
        }
        int scoreHeight = scoreBounds.height();
        canvas.drawText(caption, captionBounds.left, captionBounds.bottom, captionPaint);
        canvas.drawText("%", percentBounds.right, captionBounds.bottom, scorePaint);

        canvas.save();
        final float lowClipOffset = 0.2f;
        final float highClipOffset = 1.1f;
        // The clip runs from 0.2 score heights above the score top down to 1.1 score heights below
        // it. This cuts off the two strings as they slide in and out.
        canvas.clipRect(scoreBounds.left, scoreBounds.top - lowClipOffset * scoreHeight,
                scoreBounds.right, scoreBounds.top + highClipOffset * scoreHeight);
        final float scoreOffset = 1.2f;
        // lowerValue sits on the baseline at fraction 0 and rises by up to 1.2 score heights.
        // upperValue starts 1.2 score heights below and reaches the baseline at fraction 1. At
        // fraction 0.5, each is 0.6 score heights away from the baseline.
        canvas.drawText(lowerValue, scoreBounds.right, captionBounds.bottom -
                fraction * scoreOffset * scoreHeight, scorePaint);
        canvas.drawText(upperValue, scoreBounds.right, captionBounds.bottom +
                (1f - fraction) * scoreOffset * scoreHeight, scorePaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is true whenever the height mode is AT_MOST or UNSPECIFIED. In those modes the
        // fixed dimension height is used instead of the given spec.
        boolean isFixedHeight = View.MeasureSpec.getMode(heightMeasureSpec) !=
                View.MeasureSpec.EXACTLY;
        if (isFixedHeight) {
            int minHeight = (int) getContext().getResources().getDimension(
                    R.dimen.discount_text_view_height);
            setMeasuredDimension(widthMeasureSpec, minHeight);
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // In the layout editor preview layoutText is skipped, so captionBounds stays null and only
        // the background is drawn.
        if (!isInEditMode()) {
            layoutText();
        }
    }

    public void setPercentage(float value) {
        percentage = value;

        // The int cast truncates toward zero. For example, 42.8 gives "42" and "43" with a
        // fraction of (0.8 - 0.5) * 2 = 0.6.
        int intPart = (int) value;
        lowerValue = "" + intPart;
        upperValue = "" + (intPart + 1);
        fraction = computeFraction(value - intPart);
        postInvalidate();
    }

    public void setStyle(int backgroundColorID, int foregroundColorID,
                         int captionStringID) {
        // Each setter posts its own invalidate. None of them calls layoutText again.
        DiscountTextView.this.setBackgroundColorID(backgroundColorID);
        DiscountTextView.this.setCaptionStringID(captionStringID);
        DiscountTextView.this.setTextColorID(foregroundColorID);
    }

    public void setTextColorID(int colorID) {
        final int foregroundColor = ContextCompat.getColor(getContext(), colorID);
        captionPaint.setColor(foregroundColor);
        scorePaint.setColor(foregroundColor);
        postInvalidate();
    }

    public void setTextSize(float textSize) {
        captionPaint.setTextSize(textSize);
        scorePaint.setTextSize(textSize);
        postInvalidate();
    }
}
