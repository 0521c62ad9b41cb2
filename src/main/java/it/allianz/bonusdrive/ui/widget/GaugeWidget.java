/*
 * Draws a circular percentage gauge: a scale bitmap with a second bitmap revealed along an arc, a
 * rotating cursor over a shaded centre, eleven percentage labels around the arc, and a title and
 * caption. setConfig copies a DiscountIndicatorState into fields through init, which also loads
 * bitmaps, paints and angles and starts a 2000 ms animation from 0 to the config's minimum value.
 * Positions depend on the view size and are recomputed in updateLayout, which runs on every layout
 * and every call to this class's invalidate, before onDraw uses them. Without a config the view
 * shows default texts and no cursor.
 */
package it.allianz.bonusdrive.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.AppTypefaces;
import it.allianz.bonusdrive.model.DiscountIndicatorState;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingAnimators;
import timber.log.Timber;

public class GaugeWidget extends View {

    /**
     * The points below are absolute pixel positions computed in updateLayout from the current view
     * size; they stay null until it first runs.
     */
    private PointF center;
    private PointF scaleOrigin;
    private PointF cursorPosition;
    private PointF topTextPosition;
    private PointF sublinePosition;
    private RectF clipBounds;
    private Paint scalePaint;
    private Paint bitmapPaint;
    private Paint shadowPaint;
    private Paint topTextPaint;
    private Paint sublinePaint;
    private Paint bubblePaint;
    private Bitmap scaleBitmap;
    private Bitmap scaleGreyBitmap;
    private Bitmap cursorBitmap;
    private ObjectAnimator percentageAnimator;
    //Input values
    private int percentage = 0;
    /**
     * The share of the sweep, from 0 to 100, over which drawScale reveals the second scale bitmap;
     * 0 selects the branch without a clip.
     */
    private float animationPercentage = 0;
    /**
     * The top value of the scale; onDraw splits it into ten integer steps and drawCursor divides
     * by it.
     */
    private int maxPercentage;
    private String topText;
    private String sublineText;
    private int bubbleColor;
    private boolean showCursor;
    private DiscountIndicatorState config;
    //dimensions, in pixels
    private float scaleRadius;
    private float innerCircleRadius;
    private float innerShadowRadius;
    private float topTextMarginTop;
    private float sublineRadius;
    private float bubbleRadius;
    private float bubbleStrokeWidth;
    private float topTextWidth;
    private float sublineWidth;
    /**
     * Angles in degrees read from dimension resources: startAngle is where the arc and the first
     * label begin, and sweepAngle is the full length of the arc.
     */
    private float startAngle;
    private float sweepAngle;
    /**
     * The caption colour, which is also applied to sublinePaint.
     */
    private int bottomTextColor;
    private AnimatorSet animatorSet = new AnimatorSet();

    public GaugeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GaugeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Draws the first scale bitmap in full, then draws the second bitmap only inside a wedge from
     * the centre along the arc, starting at startAngle and covering animationPercentage percent of
     * sweepAngle. With a 240 degree sweep and 50, the wedge spans 120 degrees.
     */
    private void drawScale(Canvas canvas) {
        canvas.drawBitmap(scaleBitmap, scaleOrigin.x, scaleOrigin.y, bitmapPaint);

        // Each branch calls restore once, so the clip never carries over into later drawing.
        canvas.save();
        if (animationPercentage > 0) { //clip the scale to the animated sweep
            Path path = new Path();
            path.moveTo(center.x, center.y);
            path.arcTo(clipBounds, startAngle, (sweepAngle * animationPercentage / 100));
            path.close();
            canvas.clipPath(path);
            canvas.drawBitmap(scaleGreyBitmap, scaleOrigin.x, scaleOrigin.y, bitmapPaint);
            canvas.restore();
        } else {
            // With no animation progress the second bitmap is drawn without a clip, but only for a
            // config that is not dirty.
            if(config!=null && !config.isDirty()){
                canvas.drawBitmap(scaleGreyBitmap, scaleOrigin.x, scaleOrigin.y, bitmapPaint);
            }
            canvas.restore();
        }
    }

    /**
     * The circle uses bitmapPaint, whose colour onDraw sets to white just before this call. The
     * rotation puts percentage 0 at minus half the sweep and maxPercentage at plus half: with
     * sweep 240, percentage 15 and maximum 30, degrees is -120 + 120 = 0, so the cursor bitmap is
     * not rotated.
     */
    private void drawCursor(Canvas canvas) {
        //draw the central circle that cover the cursor basement
        canvas.drawCircle(center.x, center.y, innerCircleRadius, bitmapPaint);

        //rotation axis for the cursor
        canvas.save();
        //draw the cursor meter
        float degrees = -sweepAngle / 2 + sweepAngle * percentage / maxPercentage;
        // The rotation is around the centre and is undone by restore, so the labels drawn
        // afterwards are upright.
        canvas.rotate(degrees, center.x, center.y);
        if (showCursor) {
            canvas.drawBitmap(cursorBitmap, cursorPosition.x, cursorPosition.y, bitmapPaint);
        }

        //restore to rotation axis for the texts
        canvas.restore();
    }

    /**
     * Draws a white disc, then a ring in bubbleColor, then the label. The paint keeps bubbleColor
     * from the ring, so the text is drawn in that colour with the FILL style.
     */
    private void drawPercentageBubble(Canvas canvas, PointF position, String text) {
        bubblePaint.setColor(Color.WHITE);
        bubblePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(position.x, position.y, bubbleRadius, bubblePaint);

        bubblePaint.setColor(bubbleColor);
        bubblePaint.setStyle(Paint.Style.STROKE);
        bubblePaint.setStrokeWidth(bubbleStrokeWidth);
        canvas.drawCircle(position.x, position.y, bubbleRadius, bubblePaint);

        bubblePaint.setStyle(Paint.Style.FILL);
        drawCenteredText(canvas, bubblePaint, position, text);
    }

    /**
     * Centres text on position: x moves left by half the measured width, and y, used as the
     * baseline, moves down by half the measured height, which roughly centres the glyphs
     * vertically.
     */
    private void drawCenteredText(Canvas canvas, Paint paint, PointF position, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, position.x - (bounds.width() / 2f), position.y + (bounds.height()/ 2f), paint);
    }

    /**
     * Treats p as an offset from the centre: it rotates p about the origin, then shifts it by
     * center to give an absolute canvas point.
     */
    private PointF rotateAroundCenter(PointF p, double radians) {
        PointF point = rotatePoint(p, radians);
        point.offset(center.x, center.y);
        return point;
    }

    /**
     * Reads config into drawing fields, loads bitmaps and resources, builds the paints and starts
     * the animation. The constructor calls it while config is still null, so the default branch
     * runs first, and setConfig calls it again with a state; in the default branch maxPercentage
     * keeps its previous value.
     */
    private void init() {
        setWillNotDraw(false);
        int grayColor = ContextCompat.getColor(getContext(), R.color.prospect_gauge_caption);
        int blueColor = ContextCompat.getColor(getContext(), R.color.allianz_blue_light);
        bubbleColor = ContextCompat.getColor(getContext(), R.color.allianz_blue);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int cursorResource = R.drawable.gauge_cursor_frozen;
        if (config != null) {
            //Firstly if there is a valid config we parse it's parameters.
            if (!config.isVisible()) {
                cursorResource = R.drawable.gauge_cursor;
            }
            topText = !TextUtils.isEmpty(config.getCode()) ? config.getCode() : "";
            sublineText = !TextUtils.isEmpty(config.getTitle()) ? config.getTitle() : "";
            // counter is used as a colour value when it is nonzero and the config is not dirty;
            // otherwise the caption resource colour applies.
            bottomTextColor = (config.getCounter() != 0 && !config.isDirty()) ? config.getCounter() : ContextCompat.getColor(getContext(), R.color.gauge_sub_line);
            maxPercentage = config.getMaxValue();
            // The cursor and the highlighted label follow the minimum value, and startAnimation
            // reads it again as its target.
            percentage = config.getMinValue();
            showCursor = config.isActive();
        } else {
            //If there is no config then we need to initialise the view with default values.
            topText = getContext().getString(R.string.driving_style_rc_auto_title);
            sublineText = getContext().getString(R.string.gauge_sub_line);
            bottomTextColor = ContextCompat.getColor(getContext(), R.color.gauge_sub_line);
            showCursor = false;
            percentage = 0;
        }

        // scaleBitmap is drawn whole under everything, and scaleGreyBitmap is the layer revealed
        // along the arc in drawScale; both are placed at scaleOrigin.
        scaleGreyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gauge_scale);
        scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gauge_scale_grey);
        cursorBitmap = BitmapFactory.decodeResource(getResources(), cursorResource);


        Typeface primary = AppTypefaces.getRegularTypeface(getContext());
        Typeface secondary = AppTypefaces.getBoldTypeface(getContext());

        Resources resources = this.getResources();

        //getting dimensions
        float scaleTextSize = resources.getDimension(R.dimen.gauge_caption_text_size);
        float bubbleTextSize = resources.getDimension(R.dimen.gauge_bubble_text_size);
        float topTextSize = resources.getDimension(R.dimen.gauge_top_text_size);
        float sublineSize = resources.getDimension(R.dimen.gauge_subline_text_size);
        topTextMarginTop = resources.getDimensionPixelSize(R.dimen.gauge_top_text_margin_top);
        sublineRadius = resources.getDimension(R.dimen.gauge_subline_radius);
        float scaleMargin = resources.getDimension(R.dimen.prospect_gauge_caption_padding);
        //sizes
        innerShadowRadius = resources.getDimension(R.dimen.gauge_inner_shadow_radius);
        innerCircleRadius = resources.getDimension(R.dimen.gauge_inner_circle_radius_customer);
        bubbleRadius = resources.getDimension(R.dimen.gauge_percentage_bubble_radius);
        bubbleStrokeWidth = resources.getDimension(R.dimen.gauge_percentage_bubble_stroke_width);
        // Labels sit on a circle just outside the scale, at half the bitmap width plus the caption
        // padding.
        scaleRadius = scaleBitmap.getWidth() / 2f + scaleMargin;

        // The angles are stored as float dimension values, so they are read as raw floats through
        // TypedValue.
        TypedValue outValue = new TypedValue();
        resources.getValue(R.dimen.gauge_start_angle, outValue, true);
        startAngle = outValue.getFloat();
        resources.getValue(R.dimen.gauge_sweep_angle_max, outValue, true);
        sweepAngle = outValue.getFloat();

        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setColor(grayColor);
        scalePaint.setTextSize(scaleTextSize);
        scalePaint.setTypeface(primary);

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setTextSize(bubbleTextSize);
        bubblePaint.setTypeface(secondary);

        // The title and caption paints copy bubblePaint for its antialiasing, text size and
        // typeface, then override colour and size.
        topTextPaint = new Paint(bubblePaint);
        topTextPaint.setColor(blueColor);
        topTextPaint.setTextSize(topTextSize);
        topTextPaint.setTypeface(secondary);
        // Widths are measured now so that updateLayout can centre both texts horizontally.
        topTextWidth = topTextPaint.measureText(topText);

        sublinePaint = new Paint(bubblePaint);
        sublinePaint.setColor(bottomTextColor);
        sublinePaint.setTextSize(sublineSize);
        sublineWidth = sublinePaint.measureText(sublineText);

        startAnimation();
    }

    /**
     * The shadow is a radial gradient from black at the centre to transparent at
     * innerShadowRadius; it depends on center, so it is rebuilt at the end of each updateLayout.
     */
    private void createShadow() {
        int[] radGradientColors = {Color.BLACK, Color.TRANSPARENT};
        float[] radGradientPosition = {0f, 1f};

        RadialGradient radialGradient;
        radialGradient = new RadialGradient(center.x, center.y, innerShadowRadius, radGradientColors, radGradientPosition, Shader.TileMode.CLAMP);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setShader(radialGradient);
    }

    /**
     * Recomputes every position from the current width and height; onDraw relies on these values,
     * so this must have run with the final size before drawing.
     */
    private void updateLayout() {
        center = new PointF(getWidth() / 2f, getHeight() / 2f);

        // topTextMarginTop is used as the baseline of the top text, and the caption baseline sits
        // sublineRadius below the centre.
        topTextPosition = new PointF(center.x - topTextWidth / 2f, topTextMarginTop);
        sublinePosition = new PointF(center.x - sublineWidth / 2f, center.y + sublineRadius);

        // Both axes use the bitmap width, so the scale area and the clip rectangle are squares of
        // that width centred on center.
        scaleOrigin = new PointF(center.x - scaleBitmap.getWidth() / 2f, center.y - scaleBitmap.getWidth() / 2f);
        cursorPosition = new PointF(center.x - cursorBitmap.getWidth() / 2f, center.y - cursorBitmap.getHeight() / 2f); //position for the cursor to align with the center
        clipBounds = new RectF(scaleOrigin.x, scaleOrigin.y, scaleOrigin.x + scaleBitmap.getWidth(), scaleOrigin.y + scaleBitmap.getWidth());

        createShadow();
    }

    /**
     * Standard 2D rotation about the origin. Because canvas y grows downward, positive angles turn
     * clockwise on screen, so (r, 0) at 90 degrees becomes (0, r), straight below.
     */
    private PointF rotatePoint(PointF point, double radians) {
        float x = (float) (point.x * Math.cos(radians) - point.y * Math.sin(radians));
        float y = (float) (point.x * Math.sin(radians) + point.y * Math.cos(radians));
        return new PointF(x, y);
    }

    /**
     * Ends any running animation first, removing its listeners so that end and cancel do not
     * notify them, then animates from 0 to the config's minimum value over 2000 ms. Without a
     * config nothing starts.
     */
    private void startAnimation() {
        if (animatorSet.isRunning() || animatorSet.isStarted()) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }

        if(config!=null) {
            percentage = config.getMinValue();
        percentageAnimator = DrivingAnimators.intPercentageAnimator(this, percentage, 2000);
        percentageAnimator.setIntValues(0, percentage);
        animatorSet = new AnimatorSet();
        animatorSet.play(percentageAnimator);
        animatorSet.start();
        }
    }

    private void setMaxPercentage(int maxPercentage) {
        this.maxPercentage = maxPercentage;
        // Setting this to 100 makes drawScale reveal the second bitmap over the full sweep.
        animationPercentage = 100;
        invalidate();
    }

    public int getBottomTextColor() {
        return bottomTextColor;
    }

    public void setBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
        sublinePaint.setColor(bottomTextColor);
        invalidate();
    }

    public int getPercentage() {
        return percentage;
    }

    /**
     * Every invalidate from this class also recomputes positions, so setters take effect on the
     * next draw even without a new layout pass.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        updateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawing order matters: the shadow covers the centre of the scale, the white circle
        // in drawCursor covers the base of the cursor, and the labels and texts come last so they
        // stay on top.
        super.onDraw(canvas);
        drawScale(canvas);

        canvas.drawCircle(center.x, center.y, innerShadowRadius, shadowPaint);

        bitmapPaint.setColor(Color.WHITE);
        drawCursor(canvas);

        // Eleven labels, one every tenth of the sweep. valueStep uses integer division: a maximum
        // of 50 gives labels 0%, 5% up to 50%, while 25 gives steps of 2 that end at 20%.
        float angle = startAngle;
        float angleStep = sweepAngle / 10;
        int valueStep = maxPercentage / 10;
        for (int k = 0; k < 11; k++) {
            PointF position = rotateAroundCenter(new PointF(scaleRadius, 0), Math.toRadians(angle));
            int value = valueStep * k;
            String text = value + "%";
            // The bubble replaces a label only for an enabled config whose label value equals
            // percentage exactly. With steps of 5 and percentage 15 the fourth label gets it,
            // while 12 matches no label.
            if (config != null && config.isEnabled() && value == percentage)
                drawPercentageBubble(canvas, position, text);
            else
                drawCenteredText(canvas, scalePaint, position, text);
            angle += angleStep;
        }

        if (!TextUtils.isEmpty(topText)) {
            canvas.drawText(topText, topTextPosition.x, topTextPosition.y, topTextPaint);
        }

        if (!TextUtils.isEmpty(sublineText)) {
            canvas.drawText(sublineText, sublinePosition.x, sublinePosition.y, sublinePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Timber.d("On Layout called");
        // Positions are recomputed on each layout so that they follow size changes.
        updateLayout();
    }

    /**
     * Uses postInvalidate, so this may be called from a thread other than the UI thread.
     */
    public void setAnimationPercentage(int animationPercentage) {
        this.animationPercentage = animationPercentage;
        postInvalidate();
    }

    /**
     * Stores the state and rebuilds everything from it through init, which also restarts the
     * animation, then recomputes the positions.
     */
    public void setConfig(DiscountIndicatorState config) {
        this.config = config;
        init();
        invalidate();
    }

    /**
     * Moves the cursor and the highlighted label straight away, without animation.
     */
    public void setPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }

}
