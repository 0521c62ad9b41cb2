/*
 * Draws a horizontal gradient bar with a cursor image placed along it at a fraction from 0 to 1.
 * The gradient is painted into an offscreen buffer, and onDraw stretches that buffer to the view's
 * bounds and then draws the cursor on top. onMeasure keeps the buffer's aspect ratio,
 * onSizeChanged supplies the target rectangle, and setPosition clamps the fraction and requests a
 * redraw.
 */
package it.allianz.bonusdrive.ui.drivingparameters.drivingstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import it.allianz.bonusdrive.R;

/**
 *
 * Mostra un cursore su una barra a gradiente
 */

public class CursorView extends View {

	private Bitmap buffer;
	private Canvas canvas;
	private Paint paint;
	private Bitmap gradientBitmap;
	private Bitmap cursorBitmap;
	private float cursorHalfWidth;
	private Rect sourceRect;
	private Rect destRect;
	private float cursorTop;
	private float position;

	public CursorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void redraw() {
		// Clears the buffer, then draws the gradient shifted right by half a cursor width, which
		// leaves that margin on each side of the bar.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(gradientBitmap, cursorHalfWidth, 0,
				paint);
	}

	private void init() {
		setWillNotDraw(false);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gradientBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gradient_stileguida, options);
		cursorBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor_small, options);

		cursorHalfWidth = cursorBitmap.getWidth() / 2f;
		cursorTop = gradientBitmap.getHeight() * .3f;
		// The buffer is the gradient width plus one cursor width wide, and 30% of the gradient
		// height plus the cursor height tall.
		buffer = Bitmap.createBitmap(
				(int) (gradientBitmap.getWidth() + cursorHalfWidth * 2),
				(int) (cursorTop + cursorBitmap.getHeight()),
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(buffer);
		sourceRect = new Rect(0, 0, buffer.getWidth(), buffer.getHeight());

		// This call comes last because redraw needs the buffer and canvas created above.
		setPosition(0);
	}

	public float getPosition() {
		return position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(buffer, sourceRect, destRect, paint);
		// The cursor's left edge runs from 0 to the canvas width minus the cursor width; for
		// example, position 0.5 with a 400-pixel canvas and a 20-pixel cursor gives x = 190.
		float xPosition = (canvas.getWidth() - cursorBitmap
				.getWidth()) * position;
		canvas.drawBitmap(cursorBitmap, xPosition, cursorTop, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height follows the buffer's aspect ratio: a 600-pixel width over a 300-pixel buffer
		// gives ratio 2, so a 100-pixel buffer height becomes 200.
		float ratio = width / (float) buffer.getWidth();
		setMeasuredDimension(width, (int) (buffer.getHeight() * ratio));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		destRect = new Rect(0, 0, w, h);
	}

	public void setPosition(float pos) {
		// Clamps the input to the range 0 to 1, so 1.4 becomes 1 and -0.2 becomes 0.
		position = Math.min(pos, 1);
		position = Math.max(position, 0);
		redraw();
		postInvalidate();
	}
}
