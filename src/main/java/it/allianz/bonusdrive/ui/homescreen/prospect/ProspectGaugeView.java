/*
 * A custom view that draws a circular gauge. A grey scale bitmap sits underneath, and a coloured
 * copy is clipped to an arc proportional to animationPercentage. On top come a radial shadow, a
 * cursor bitmap rotated by percentage relative to maxPercentage, eleven percentage labels around
 * the arc, and a subline text. initResources loads bitmaps, paints, dimensions and angles once at
 * construction. onLayout recomputes the centre-based positions and the shadow shader that onDraw
 * relies on. The setters change state and request a redraw, except setMaxPercentage, which only
 * takes effect at the next draw and should be set before the gauge is shown.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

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
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.AppTypefaces;
import timber.log.Timber;

@Deprecated

public class ProspectGaugeView extends View {

	private static final String PERCENTAGE_SYMBOL = "%";

	/**
	 * The grey scale is always drawn in full. The coloured scale is revealed only inside the
	 * progress wedge.
	 */
	private Bitmap scaleGreyBitmap;
	private Bitmap scaleBitmap;
	/**
	 * Only its size is used, to position the cursor. The frozen cursor is the bitmap actually
	 * drawn.
	 */
	private Bitmap cursorBitmap;
	private Bitmap frozenCursorBitmap;

	private Paint captionPaint;
	private Paint sublinePaint;
	private Paint bitmapPaint;
	private Paint bubblePaint;
	private Paint shadowPaint;

	private int inactiveColor;
	private int activeColor;

	private String sublineText;
	private PointF sublineOrigin;

	private PointF cursorOrigin;
	private PointF scaleOrigin;

	/**
	 * A square of the scale bitmap's width, used as the arc bounds for the progress clip.
	 */
	private RectF scaleBounds;
	private PointF center;
	/**
	 * Both angles are in degrees and come from resources. startAngle is where the arc and the
	 * first label begin; sweepAngle is the full span.
	 */
	private float sweepAngle;
	private float startAngle;

	/**
	 * percentage drives the cursor and the bubble, with 0 to maxPercentage expected.
	 * animationPercentage, from 0 to 100, sets how much of the arc is coloured.
	 */
	private int percentage = 0;
	private float animationPercentage = 100;

	private int maxPercentage;
	private boolean active = true;
	private boolean loading;

	private float captionWidth;
	private float bubbleStrokeWidth;
	private float bubbleRadius;
	/**
	 * Distance from the centre to the labels: half the scale width plus padding.
	 */
	private float labelRadius;
	private float sublineRadius;
	private float defaultStrokeWidth;
	private float innerShadowRadius;
	private float innerCircleRadius;

	public ProspectGaugeView(Context context, AttributeSet attributes){
		super(context, attributes);
		initResources();
	}

	/**
	 * Rotates around the origin, then shifts by the centre. The angle is in radians.
	 */
	private PointF pointAroundCenter(PointF initialPoint, double angle) {
		PointF rotatedPoint = rotatePoint(initialPoint, angle);
		rotatedPoint.offset(center.x, center.y);
		return rotatedPoint;
	}

	/**
	 * Standard 2D rotation. With screen y pointing down, positive angles turn clockwise. For
	 * example, (r, 0) at 90 degrees becomes (0, r), straight below.
	 */
	private PointF rotatePoint(PointF pointToRotate, double angle) {
		double angleCos = Math.cos(angle);
		double xValue = pointToRotate.x * angleCos - pointToRotate.y * Math.sin(angle);
		double yValue = pointToRotate.x * Math.sin(angle) + pointToRotate.y * angleCos;

		return new PointF((float) xValue, (float) yValue);
	}

	private void drawScale(Canvas canvas) {
		canvas.drawBitmap(scaleGreyBitmap, scaleOrigin.x, scaleOrigin.y, bitmapPaint);

		canvas.save();

		// Builds a pie wedge from the centre along the arc. With sweep 240 and animationPercentage
		// 50, the wedge spans 120 degrees from startAngle.
		if(!loading && animationPercentage > 0.0f){
			Path progressPath = new Path();
			progressPath.moveTo(center.x, center.y);
			progressPath.arcTo(scaleBounds, startAngle,
					(sweepAngle * animationPercentage) / 100.0f);
			progressPath.close();

			// Limits the full coloured bitmap to the wedge.
			canvas.clipPath(progressPath);

			canvas.drawBitmap(scaleBitmap, scaleOrigin.x, scaleOrigin.y,
					bitmapPaint);

			canvas.restore();
		}
	}

	private void drawCursor(Canvas canvas) {
		if(active){
			canvas.save();
			// Maps 0 to -sweep/2 and maxPercentage to +sweep/2, so the cursor swings symmetrically
			// about its unrotated direction. For example, sweep 240 with percentage 25 of 100
			// gives -120 + 60 = -60 degrees.
			float rotationAngle = -sweepAngle/2 + (sweepAngle*percentage)/maxPercentage;

			canvas.rotate(rotationAngle, center.x, center.y);
			canvas.drawBitmap(frozenCursorBitmap, cursorOrigin.x, cursorOrigin.y,
					bitmapPaint);
			canvas.restore();
		}else{
			// When inactive, a plain circle replaces the cursor, in the white that onDraw sets on
			// bitmapPaint.
			canvas.drawCircle(center.x, center.y, innerCircleRadius, bitmapPaint);
		}
	}
	private void initResources() {
		// Keeps onDraw being called for this view.
		this.setWillNotDraw(false);
		int captionColor = ContextCompat.getColor(getContext(),
				R.color.prospect_gauge_caption);
		activeColor = ContextCompat.getColor(getContext(),
				R.color.allianz_blue);
		inactiveColor = ContextCompat.getColor(getContext(),
				R.color.gauge_sub_line);

		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		scaleGreyBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gauge_scale_grey);
		scaleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gauge_scale);

		cursorBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gauge_cursor);
		frozenCursorBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gauge_cursor_frozen);

		Typeface captionTypeface = AppTypefaces.getRegularTypeface(getContext());
		Typeface bubbleTypeface = AppTypefaces.getBoldTypeface(getContext());

		Resources resources = getResources();

		float captionSizeFont = resources.getDimension(R.dimen.gauge_caption_text_size);
		float labelSizeFont = resources.getDimension(R.dimen.gauge_bubble_text_size);
		float sublineSizeFont = resources.getDimension(R.dimen.gauge_subline_text_size);

		sublineRadius = resources.getDimension(R.dimen.gauge_subline_radius);
		float captionPadding = resources.getDimension(R.dimen.prospect_gauge_caption_padding);
		innerShadowRadius = resources.getDimension(R.dimen.gauge_inner_shadow_radius);
		bubbleRadius = resources.getDimension(R.dimen.gauge_percentage_bubble_radius);
		bubbleStrokeWidth = resources.getDimension(R.dimen.gauge_percentage_bubble_stroke_width);
		innerCircleRadius = resources.getDimension(R.dimen.gauge_inner_circle_radius);

		labelRadius = (scaleGreyBitmap.getWidth() / 2.0f) + captionPadding;

		sublineText = getContext().getString(R.string.gauge_sub_line);

		TypedValue typedValue = new TypedValue();

		// Float-valued dimen resources are read through TypedValue.getFloat.
		resources.getValue(R.dimen.gauge_start_angle, typedValue, true);
		startAngle = typedValue.getFloat();

		resources.getValue(R.dimen.gauge_sweep_angle_max, typedValue, true);
		sweepAngle = typedValue.getFloat();

		captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		captionPaint.setColor(captionColor);
		captionPaint.setTextSize(captionSizeFont);
		captionPaint.setTypeface(captionTypeface);

		bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bubblePaint.setTextSize(labelSizeFont);
		bubblePaint.setTypeface(bubbleTypeface);

		// Copies the bold typeface from bubblePaint. The text width measured with it centres the
		// subline horizontally.
		sublinePaint = new Paint(bubblePaint);
		sublinePaint.setColor(inactiveColor);
		sublinePaint.setTextSize(sublineSizeFont);
		captionWidth = sublinePaint.measureText(sublineText);

		// Saved so drawBubble can restore the stroke width after drawing the ring.
		defaultStrokeWidth = bubblePaint.getStrokeWidth();
	}

	/**
	 * Draws a white disc with an activeColor ring. The label is then drawn with the paint still in
	 * stroke style and activeColor.
	 */
	private void drawBubble(Canvas canvas, PointF pointF, String label) {
		bubblePaint.setColor(Color.WHITE);
		bubblePaint.setStyle(Paint.Style.FILL);

		canvas.drawCircle(pointF.x, pointF.y, bubbleRadius, bubblePaint);

		bubblePaint.setColor(activeColor);
		bubblePaint.setStyle(Paint.Style.STROKE);
		bubblePaint.setStrokeWidth(bubbleStrokeWidth);
		canvas.drawCircle(pointF.x, pointF.y, bubbleRadius, bubblePaint);
		bubblePaint.setStrokeWidth(defaultStrokeWidth);
		drawLabel(canvas, bubblePaint, pointF, label);
	}

	private void drawLabel(Canvas canvas, Paint paint, PointF pointF, String label) {
		Rect textBounds = new Rect();
		paint.getTextBounds(label, 0, label.length(), textBounds);
		// Shifts x left by half the text width. Because the y coordinate is the baseline, adding
		// half the height roughly centres the text vertically.
		canvas.drawText(label, pointF.x - textBounds.width() / 2.0f, pointF.y + textBounds.height() / 2.0f,
				paint);
	}

	private void initShadow(){
		int[] colors = new int[]{Color.BLACK, Color.TRANSPARENT};
		float[] stops = new float[]{0.0f, 1.0f};

		// Black at the centre fading to transparent at innerShadowRadius, and clamped beyond it.
		// It needs the centre, so it is built from updateLayout.
		Shader shader = new RadialGradient(center.x, center.y, innerShadowRadius, colors,
				stops, Shader.TileMode.CLAMP);

		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setShader(shader);
	}

	private void updateLayout(){
		center = new PointF(getWidth() / 2.0f, getHeight() / 2.0f);

		sublineOrigin = new PointF(center.x - captionWidth / 2.0f, center.y + sublineRadius);

		// Treats the scale as square, so the width serves for both axes.
		float scaleRadius = scaleGreyBitmap.getWidth() / 2.0f;

		scaleOrigin = new PointF(center.x - scaleRadius, center.y - scaleRadius);
		cursorOrigin = new PointF(center.x - cursorBitmap.getWidth() / 2.0f, center.y
				- cursorBitmap.getHeight() / 2.0f);

		scaleBounds = new RectF(scaleOrigin.x,
				scaleOrigin.y, scaleOrigin.x + scaleBitmap.getWidth(),
				scaleOrigin.y + scaleBitmap.getWidth());

		initShadow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawScale(canvas);

		// While loading, the shadow and cursor are skipped; drawScale also skips the coloured arc.
		if(!loading){
			canvas.drawCircle(center.x, center.y, innerShadowRadius, shadowPaint);

			bitmapPaint.setColor(Color.WHITE);

			drawCursor(canvas);
		}

		float startLabelAngle = startAngle;
		// Ten steps give eleven labels. Label i sits at startAngle + i·sweep/10 and reads
		// i·maxPercentage/10. Integer division truncates, so a maxPercentage of 25 gives a step of
		// 2 and a last label of 20%.
		float sweepLabelAngle = sweepAngle / 10.0f;

		int percentageStep = maxPercentage / 10;

		for (int i = 0; i < 11; i++) {
			PointF labelPosition = pointAroundCenter(new PointF(labelRadius, 0),
					Math.toRadians(startLabelAngle));
			String label = (i * percentageStep) + PERCENTAGE_SYMBOL;

			// A bubble appears only when percentage exactly equals a label value; otherwise every
			// label is plain.
			if(active && (i*percentageStep) == percentage && !loading) {
				drawBubble(canvas, labelPosition, label);
			}else{
				drawLabel(canvas, captionPaint,  labelPosition, label);
			}

			startLabelAngle += sweepLabelAngle;
		}

		canvas.drawText(sublineText, sublineOrigin.x, sublineOrigin.y, sublinePaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Timber.d("On Layout called");

		// Runs on every layout pass, recreating the positions and the shadow shader.
		updateLayout();
	}

	public void setAnimationPercentage(int animationPercentage) {
		this.animationPercentage = animationPercentage;
		// postInvalidate lets this be called off the UI thread.
		postInvalidate();
	}

	/**
	 * Active means a blue subline, a full coloured arc and the cursor. Inactive means grey, an
	 * empty arc, a circle in place of the cursor, and no bubble.
	 */
	public void setIsActive(boolean isActive) {
		this.active = isActive;
		sublinePaint.setColor(active ? activeColor : inactiveColor);
		setAnimationPercentage(active ? 100 : 0);
		postInvalidate();
	}

	public void setIsLoadingState(boolean loadingState) {
		this.loading = loadingState;
		postInvalidate();
	}

	public void setMaxPercentage(int maxPercentage) {
		this.maxPercentage = maxPercentage;
	}

	/**
	 * Not clamped to maxPercentage.
	 */
	public void setPercentage(int percentage) {
		this.percentage = percentage;
		postInvalidate();

	}

	public int getPercentage() {
		return percentage;
	}
}
