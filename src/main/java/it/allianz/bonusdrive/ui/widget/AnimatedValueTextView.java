/*
 * Draws a number that rolls between two consecutive integers like an odometer digit, centred in
 * the view. setPercentage splits a float into a lower and an upper integer label plus a scroll
 * fraction. onDraw then slides the lower label up and the upper label in from below by that
 * fraction. layoutTexts computes the layout boxes from finalPercentage whenever the size changes,
 * and label drawing waits until that has happened. Until setPercentage is first called, the view
 * shows defaultValue instead.
 */
package it.allianz.bonusdrive.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.AppTypefaces;
import it.allianz.bonusdrive.R;

/**
 * Una view che mostra un valore numerico animato.
 */
public class AnimatedValueTextView extends View {

    private Paint scorePaint;
    private Paint captionPaint;

    private int backgroundColor;
    private Rect scoreBounds;
    private Rect suffixBounds;
    private int paddingBetween;

    private Rect captionBounds;
    private float percentage = 0.0f;
    private String finalPercentage = "";
    private String captionText = "";


    /**
     * Scroll progress between lowerLabel and upperLabel: 0 shows the lower label in place, 1 the
     * upper.
     */
    private float fraction = 0.0f;
    private String defaultValue = "";
    private String lowerLabel = "";
    private String upperLabel = "";

    public AnimatedValueTextView( Context context ) {
        super( context );
        initPaints();
    }

    public AnimatedValueTextView(Context context, AttributeSet attrs) {
        super( context, attrs );
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the score text size, and width is the width of finalPercentage plus
        // paddingBetween. The dimension resource is only the fallback for when scorePaint is null.
        int desiredHeight = (int) getContext().getResources().getDimension( R.dimen.discount_text_view_height );

        int height = desiredHeight;
        int width = desiredHeight;
        if ( scorePaint != null ) {
            height = (int) scorePaint.getTextSize();
            width = (int) scorePaint.measureText( String.valueOf( finalPercentage ) ) + paddingBetween;
        }

        setMeasuredDimension( width, height );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged( w, h, oldw, oldh );
        if ( !isInEditMode() ) {
            layoutTexts();
        }
    }

    /**
     * Builds the caption, score and suffix boxes relative to their text tops. It then shifts all
     * three by the same amount so the block is centred in the view.
     */
    private void layoutTexts() {

        scoreBounds = new Rect();
        scorePaint.getTextBounds( finalPercentage, 0, finalPercentage.length(), scoreBounds );

        captionBounds = new Rect();
        int padding;
        if (captionText == null || captionText.isEmpty()) {
            padding = 0;
            // An empty caption becomes a zero-width box at the score's left edge. The score then
            // starts where the caption would end, and no padding is added.
            captionBounds = new Rect(scoreBounds);
            captionBounds.right = captionBounds.left;
        } else {
            padding = paddingBetween;
            captionPaint.getTextBounds( captionText, 0, captionText.length(), captionBounds );
        }
        captionBounds.bottom = scoreBounds.bottom;

        // Compensation needed because the text padding can be different for numbers and letters.
        captionBounds.offset( 0, captionBounds.top * -1 );
        // Offsetting by minus top moves each box so its top sits at y=0, since getTextBounds
        // reports tops as negative distances above the baseline.
        scoreBounds.offset( captionBounds.right + padding, scoreBounds.top * -1 );

        suffixBounds = new Rect();
        scorePaint.getTextBounds( "", 0, 0, suffixBounds );
        suffixBounds.offset( scoreBounds.right, suffixBounds.top * -1 );


        int width = captionBounds.width() + scoreBounds.width() + suffixBounds.width() + padding;
        float totalHeight = captionBounds.height();
        // Example: a view width of 200 and a block width of 80 give centerX 60, and the same shift
        // applies to all three boxes.
        int centerX = (int) ( getWidth() / 2f - width / 2f );
        int centerY = (int) ( getHeight() / 2f - totalHeight / 2f );

        captionBounds.offset( centerX, centerY );
        scoreBounds.offset( centerX, centerY );
        suffixBounds.offset( centerX, centerY );
    }

    private void initPaints() {
        Typeface typeface = AppTypefaces.getRegularTypeface( getContext() );
        Typeface secondaryTypeface = AppTypefaces.getBoldTypeface( getContext() );

        float textSize = getContext().getResources().getDimension( R.dimen.discount_text_view_score_font_size );
        float secondaryTextSize = getContext().getResources().getDimension( R.dimen.discount_text_view_caption_font_size );
        paddingBetween = (int) getContext().getResources().getDimension( R.dimen.discount_text_view_padding );


        scorePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        scorePaint.setTextSize( textSize );
        scorePaint.setTypeface( typeface );
        // With right alignment, the x passed to drawText is the text's right edge, which is why
        // onDraw anchors labels at scoreBounds.right.
        scorePaint.setTextAlign( Paint.Align.RIGHT );

        captionPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        captionPaint.setTextSize( secondaryTextSize );
        captionPaint.setTypeface( secondaryTypeface );
        setWillNotDraw( false );
    }


    public String getFinalPercentage() {
        return finalPercentage;
    }

    public float getPercentage() {
        return percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor( backgroundColor );
        // Only layoutTexts sets captionBounds, so nothing but the background is drawn until a size
        // change has laid out the texts.
        if ( captionBounds != null ) {
            int viewHeight = getHeight();

            if (TextUtils.isEmpty(lowerLabel) && TextUtils.isEmpty(upperLabel)) {
                // Both labels are empty only before the first setPercentage call, which always
                // fills them.
                canvas.drawText( defaultValue, scoreBounds.right, ( viewHeight + captionBounds.top ) / 2, scorePaint );
            } else {

                // At fraction 0 the lower label sits on captionBounds.bottom and the upper one is
                // 1.2 view heights below. At fraction 1 the lower label is 1.2 heights above and
                // the upper one sits on captionBounds.bottom.
                canvas.drawText( lowerLabel, scoreBounds.right, ( captionBounds.bottom - fraction * ( viewHeight * 1.2f ) ), scorePaint );

                canvas.drawText( upperLabel, scoreBounds.right, ( captionBounds.bottom + ( viewHeight * 1.2f ) * ( 1 - fraction ) ), scorePaint );
            }

        }
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setFinalPercentage( String finalPercentage ) {
        this.finalPercentage = finalPercentage;
    }

    public void setPercentage( float percentage ) {
        this.percentage = percentage;
        // The (int) cast truncates, so 3.75 gives the labels "3" and "4" and a raw fraction of
        // 0.75.
        lowerLabel = (int) percentage + "";
        upperLabel = ( (int) percentage + 1 ) + "";
        fraction = clampFraction( percentage - (int) percentage );
        invalidate();
    }

    public void setTextColor(int color) {
        captionPaint.setColor(color);
        scorePaint.setColor(color);

        invalidate();
    }

    public void setTextColorID (int colorId) {
        int color = ContextCompat.getColor(getContext(), colorId);

        captionPaint.setColor(color);
        scorePaint.setColor(color);

        invalidate();
    }

    public void setTextSize(float textSize) {
        captionPaint.setTextSize(textSize);
        scorePaint.setTextSize(textSize);

        invalidate();
    }

    /**
     * Maps the fractional part so nothing moves during its first half. For example, 0.2 gives 0,
     * 0.75 gives (0.75-0.5)*2 = 0.5, and the result is clamped to the range 0 to 1.
     */
    private float clampFraction( float value ) {
        return Math.min( Math.max( ( value - 0.5f ) * 2, 0 ), 1 );
    }
}
