/*
 * Shows a map callout balloon anchored to a geographic position, with a bubble background whose
 * arrow points back at that position. The constructor picks the fill colour once. show() installs
 * a CalloutDrawable background and its padding, then calls updatePosition. updatePosition projects
 * the position to screen pixels, picks the side of the point the balloon sits on, computes the
 * balloon's corner and, for centred placements, slides it inside the host and records the arrow
 * shift. setTipOffset hands side and shift to the drawable, which builds one closed path for body
 * and arrow and paints it filled, then outlined.
 */
package it.allianz.bonusdrive.ui.myjourney;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.garteren.android.map.core.MapHost;
import com.garteren.android.map.core.PositionLayout;
import geometry.PointD;
import map.overlay.BalloonOverlay;
import map.overlay.BubbleDrawable;
import map.overlay.AnchoredElement.HorizontalAlignment;
import map.overlay.AnchoredElement.VerticalAlignment;

import it.allianz.bonusdrive.R;
import androidx.core.content.ContextCompat;

public class CalloutOverlay extends BalloonOverlay {

    /**
     * Fill colour read by CalloutDrawable.draw; a value of 0 makes draw fall back to white.
     */
    private int arrowColor = 0;

    public CalloutOverlay(FragmentActivity context, int offsetX, int offsetY, PointD position, boolean hasSensorData, int speedLimit) {
        super(context, offsetX, offsetY, position);
        int colorResId;
        // A positive speedLimit gives red when hasSensorData is true and green otherwise; zero or
        // a negative speedLimit gives light grey whatever hasSensorData is.
        if (speedLimit > 0) {
            colorResId = hasSensorData ? R.color.red_text : R.color.green_text;
        } else
            colorResId = R.color.grey_light;
        this.arrowColor = ContextCompat.getColor(this.context, colorResId);

    }

    /**
     * Converts the fixed 21 dp used for padding and arrow depth: 21 × density + 0.5, returned
     * unrounded so callers that cast to int get a rounded pixel count. Example: density 2.0 gives
     * 42.5, which (int) turns into 42.
     */
    public static float dpToPx(Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float pixels = (21 * scale + 0.5f);
        return pixels;
    }

    /**
     * Horizontal LEFT/RIGHT are checked before vertical TOP/BOTTOM, so LEFT+CENTER gets a left
     * arrow; a CENTER+CENTER pair sets nothing. Nothing happens until show() has installed a
     * CalloutDrawable.
     */
    private void setTipOffset(int tipOffset) {
        if (balloonView == null) return;
        if (!(balloonView.getBackground() instanceof CalloutDrawable)) return;
        CalloutDrawable drawable = (CalloutDrawable) balloonView.getBackground();
        if (horizontalAlignment == HorizontalAlignment.LEFT) {
            drawable.setArrow(CalloutDrawable.LEFT, tipOffset);
        } else if (horizontalAlignment == HorizontalAlignment.RIGHT) {
            drawable.setArrow(CalloutDrawable.RIGHT, tipOffset);
        } else if (verticalAlignment == VerticalAlignment.TOP) {
            drawable.setArrow(CalloutDrawable.TOP, tipOffset);
        } else if (verticalAlignment == VerticalAlignment.BOTTOM) {
            drawable.setArrow(CalloutDrawable.BOTTOM, tipOffset);
        }

    }

    /**
     * Returns true only when existing layout params had to change; the first call, which creates
     * the params, returns false, as do calls made while balloon, layer or host is missing.
     */
    @Override
    public boolean updatePosition() {
        if (balloonView == null || layer == null)
            return false;
        MapHost host = layer.getHost();
        if (host == null)
            return false;
        PointD wndPt = host.getVisibleView().toScreenPoint(position);
        double pointX = wndPt.getX();
        double pointY = wndPt.getY();

        // Clamps the projected point to ±2,000,000 px so far off-screen positions still give
        // values that fit the later int casts.
        if (pointX < -2e6)
            pointX = -2e6;
        else if (pointX > 2e6)
            pointX = 2e6;

        if (pointY < -2e6)
            pointY = -2e6;
        else if (pointY > 2e6)
            pointY = 2e6;

        // Compute alignment and update view and data
        View measureView = contentView != null ? contentView : balloonView;
        // Measures with an unspecified spec to get the natural size, preferring contentView when
        // it exists.
        measureView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = measureView.getMeasuredWidth();
        int height = measureView.getMeasuredHeight();
        System.out.println("Width: "+width+" Height: "+height);
        // Top edge of a balloon centred vertically on the point; height 100 at pointY 30 gives
        // -20, which rules out the side placements below.
        double yOffset = pointY - height / 2.0;
        // Tried in order: right of the point if it fits (arrow on the left), else left of it if
        // there is room (arrow on the right). Either side is used only when the centred balloon
        // fits vertically; otherwise it goes below the point (TOP) when it would stick out above,
        // or above it (BOTTOM) when it would stick out below.
        if (pointX + width < host.getWidth()) {
            if (yOffset + height < host.getHeight()) {
                if (yOffset >= 0) {
                    // Align left
                    horizontalAlignment = HorizontalAlignment.LEFT;
                    verticalAlignment = VerticalAlignment.CENTER;
                } else {
                    // Align top
                    horizontalAlignment = HorizontalAlignment.CENTER;
                    verticalAlignment = VerticalAlignment.TOP;
                }
            } else {
                // Align bottom
                horizontalAlignment = HorizontalAlignment.CENTER;
                verticalAlignment = VerticalAlignment.BOTTOM;
            }
        } else {
            if (pointX >= width) {
                if (yOffset + height < host.getHeight()) {
                    if (yOffset >= 0) {
                        // Align right
                        horizontalAlignment = HorizontalAlignment.RIGHT;
                        verticalAlignment = VerticalAlignment.CENTER;
                    } else {
                        // Align top
                        horizontalAlignment = HorizontalAlignment.CENTER;
                        verticalAlignment = VerticalAlignment.TOP;
                    }
                } else {
                    // Align bottom
                    horizontalAlignment = HorizontalAlignment.CENTER;
                    verticalAlignment = VerticalAlignment.BOTTOM;
                }
            } else {
                // Neither side has room: a point in the upper half puts the balloon below it,
                // otherwise above it.
                if (pointY < host.getHeight() / 2) {
                    // Align top
                    horizontalAlignment = HorizontalAlignment.CENTER;
                    verticalAlignment = VerticalAlignment.TOP;
                } else {
                    // Align bottom
                    horizontalAlignment = HorizontalAlignment.CENTER;
                    verticalAlignment = VerticalAlignment.BOTTOM;
                }
            }
        }

        // The alignment names the balloon edge that sits at the point: RIGHT/CENTER pull the left
        // edge back by the full/half width, BOTTOM/CENTER pull the top edge up by the full/half
        // height. Example: width 200, CENTER, offsetX 0 gives -100.
        double offsetY = this.offsetY;
        double offsetX = this.offsetX;

        if (horizontalAlignment == HorizontalAlignment.RIGHT) {
            offsetX -= (double) width;
        } else if (horizontalAlignment == HorizontalAlignment.CENTER) {
            offsetX -= width / 2.0;
        }
        if (verticalAlignment == VerticalAlignment.BOTTOM) {
            offsetY -= (double) height;
        } else if (verticalAlignment == VerticalAlignment.CENTER) {
            offsetY -= height / 2.0;
        }

        // The ±0.001 nudges break .5 ties in opposite directions: pointX 100.5 becomes 101 and
        // offsetX -50.5 becomes -51, giving 50, where plain Math.round would give 51.
        int roundedX = (int) Math.round(pointX + 0.001);
        int roundedY = (int) Math.round(pointY + 0.001);
        roundedX += (int) Math.round(offsetX - 0.001);		// Round towards center
        roundedY += (int) Math.round(offsetY - 0.001);		// Round towards center

        // Keep a centered balloon inside the host horizontally and shift the tip accordingly
        int tipOffset = 0;
        // tipOffset starts as the largest sideways slide allowed: half the width (integer
        // division) minus 1.5 × dpToPx. Example: width 200 at density 2.0 gives (int)(100 - 63.75)
        // = 36.
        if (horizontalAlignment == HorizontalAlignment.CENTER) {
            tipOffset = (int) ((width / 2) - this.dpToPx(context) * 1.5);
            // Right overflow pulls the balloon left by the overflow, capped at tipOffset, and
            // tipOffset becomes the real shift, which moves the arrow right. Example: host 1080,
            // roundedX 950, width 200, cap 36: overflow 70, so roundedX = 950 - 70 + 34 = 914 and
            // tipOffset stays 36. An overflow of 20 moves it 20 and sets tipOffset to 20. Skipped
            // while the host width is 0.
            if ((roundedX + width) > host.getWidth() && host.getWidth() > 0) {
                int offset = (roundedX + width) - host.getWidth();
                roundedX -= offset;
                if (offset > tipOffset) {
                    roundedX = roundedX + (offset - tipOffset);
                } else {
                    tipOffset = offset;
                }
            } else if (roundedX < 0) {
                // Left overflow mirrors this with a negative tipOffset. Example with cap 36:
                // roundedX -70 becomes -34 with tipOffset -36, while roundedX -20 becomes 0 with
                // tipOffset -20.
                int offset = 0 - roundedX;
                if (offset > tipOffset) {
                    roundedX = 0 - (offset - tipOffset);
                    tipOffset = -tipOffset;
                } else {
                    tipOffset = roundedX;
                    roundedX = 0;
                }
            } else {
                tipOffset = 0;
            }
        }

        boolean moved = false;
        PositionLayout.PositionLayoutParams params = (PositionLayout.PositionLayoutParams) balloonView.getLayoutParams();
        // First placement: new params are attached, yet moved stays false.
        if (params == null) {
            // New layout
            params = new PositionLayout.PositionLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    roundedX,
                    roundedY);
            balloonView.setLayoutParams(params);
        } else {
            // Eventually adjust values
            if (roundedX != params.x || roundedY != params.y) {
                params.x = roundedX;
                params.y = roundedY;
                moved = true;
            }
        }

        // Runs once the position is final. For LEFT/RIGHT placements tipOffset is still 0, which
        // keeps the side arrow vertically centred.
        setTipOffset(tipOffset);

        System.out.println(horizontalAlignment+" "+verticalAlignment+" "+roundedX+" "+roundedY+" tipOffset: "+tipOffset);

        return moved;
    }

    /**
     * super.show() must run first because the next lines use balloonView. The drawable is
     * installed before updatePosition so that setTipOffset finds it. The 21 dp padding leaves the
     * room that draw fills with the arrow.
     */
    @Override
    public void show() {
        super.show();
        balloonView.setBackground(new CalloutDrawable(this.context).mutate());
        int padding = (int) dpToPx(this.context);
        balloonView.setPadding(padding, padding, padding, padding);
        // Update position
        this.updatePosition();
    }

    /**
     * Inner (non-static) class so draw can read the overlay's context and arrowColor. The arrow
     * offset lives in the superclass through getArrowOffset/setArrowOffset, and rounded false
     * selects straight corners.
     */
    private class CalloutDrawable extends BubbleDrawable {
        public static final int LEFT = 0;
        public static final int TOP = 1;
        public static final int RIGHT = 2;
        public static final int BOTTOM = 3;
        private int arrowDirection = LEFT;
        private boolean rounded = false;

        public CalloutDrawable(Context context) {
            super(context);
        }

        /**
         * refresh is taken before the update and is true when the offset is unchanged. So
         * invalidateSelf is called here only when just the direction changed; identical direction
         * and offset do nothing.
         */
        public void setArrow(int direction, int offset) {
            boolean refresh = offset == this.getArrowOffset();
            if (direction != arrowDirection || offset != this.getArrowOffset()) {
                arrowDirection = direction;
                setArrowOffset(offset);
                if (refresh)
                    invalidateSelf();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            final float scale = CalloutOverlay.this.context.getResources().getDisplayMetrics().density;
            int arrowSize = (int) (12 * scale + 0.5f);
            int padding = (int) dpToPx(CalloutOverlay.this.context);

            Rect rect = getBounds();
            int left = rect.left + padding;
            int top = rect.top + padding;
            int width = rect.right - rect.left - 2 * padding;
            int height = rect.bottom - rect.top - 2 * padding;

            // Used as the side of each arc's bounding square, so it acts as a diameter: 5 dp
            // rounded, doubled.
            final float cornerRadius = (int) (5 * scale + 0.5f) * 2;
            final float strokeWidth = (int) (1 * scale + 0.5f);
            final float halfStrokeWidth = strokeWidth * 0.5f;

            Path path = new Path();
            // The arrow centre is drawn at top + height - arrowOffsetY, i.e. top + height/2 -
            // offset: offset 0 centres it and a positive offset raises it.
            if (arrowDirection == LEFT) {
                float arrowOffsetY = getArrowOffset() + height * 0.5f;

                if (rounded) {
                    // Draw rounded rect
                    RectF r = new RectF(left + halfStrokeWidth, top + halfStrokeWidth, left + halfStrokeWidth + cornerRadius, top + halfStrokeWidth + cornerRadius);
                    path.arcTo(r, 180, 90.0f); // Top-left
                    r.set(left + width - halfStrokeWidth - cornerRadius, top + halfStrokeWidth, left + width - halfStrokeWidth, top + halfStrokeWidth + cornerRadius);
                    path.arcTo(r, 270, 90.0f); // Top-right
                    r.set(left + width - halfStrokeWidth - cornerRadius, top + height - halfStrokeWidth - cornerRadius, left + width - halfStrokeWidth, top + height - halfStrokeWidth);
                    path.arcTo(r, 0, 90.0f); // Bottom-right
                    r.set(left + halfStrokeWidth, top + height - halfStrokeWidth - cornerRadius, left + halfStrokeWidth + cornerRadius, top + height - halfStrokeWidth);
                    path.arcTo(r, 90, 90.0f); // Bottom-left
                } else {
                    // Draw plain rect
                    path.moveTo(left + halfStrokeWidth, top + halfStrokeWidth);
                    path.lineTo(left + width - halfStrokeWidth, top + halfStrokeWidth);
                    path.lineTo(left + width - halfStrokeWidth, top + height - halfStrokeWidth);
                    path.lineTo(left + halfStrokeWidth, top + height - halfStrokeWidth);
                }
                // Left arrow
                path.lineTo(left + halfStrokeWidth, top + (height - arrowOffsetY) + arrowSize * 0.5f - halfStrokeWidth);
                path.lineTo(left - padding - halfStrokeWidth, top + (height - arrowOffsetY));
                path.lineTo(left + halfStrokeWidth, top + (height - arrowOffsetY) - arrowSize * 0.5f + halfStrokeWidth);

            } else if (arrowDirection == RIGHT) {
                // Same vertical rule as LEFT; the arrow sits in the right edge between the
                // top-right and bottom-right corners.
                float arrowOffsetY = getArrowOffset() + height * 0.5f;

                if (rounded) {
                    // Draw rounded rect
                    RectF r = new RectF(left + halfStrokeWidth, top + halfStrokeWidth, left + halfStrokeWidth + cornerRadius, top + halfStrokeWidth + cornerRadius);
                    path.arcTo(r, 180, 90.0f); // Top-left
                    r.set(left + width - halfStrokeWidth - cornerRadius, top + halfStrokeWidth, left + width - halfStrokeWidth, top + halfStrokeWidth + cornerRadius);
                    path.arcTo(r, 270, 90.0f); // Top-right
                } else {
                    // Draw plain rect
                    path.moveTo(left + halfStrokeWidth, top + halfStrokeWidth);
                    path.lineTo(left + width - halfStrokeWidth, top + halfStrokeWidth);
                }
                // Right arrow
                path.lineTo(left + width - halfStrokeWidth, top + (height - arrowOffsetY) - arrowSize * 0.5f + halfStrokeWidth);
                path.lineTo(left + width + padding - halfStrokeWidth, top + (height - arrowOffsetY));
                path.lineTo(left + width - halfStrokeWidth, top + (height - arrowOffsetY) + arrowSize * 0.5f - halfStrokeWidth);


                if (rounded) {
                    // Draw rounded rect
                    RectF r = new RectF(left + width - halfStrokeWidth - cornerRadius, top + height - halfStrokeWidth - cornerRadius, left + width - halfStrokeWidth, top + height - halfStrokeWidth);
                    path.arcTo(r, 0, 90.0f); // Bottom-right
                    r.set(left + halfStrokeWidth, top + height - halfStrokeWidth - cornerRadius, left + halfStrokeWidth + cornerRadius, top + height - halfStrokeWidth);
                    path.arcTo(r, 90, 90.0f); // Bottom-left
                } else {
                    // Draw plain rect
                    path.lineTo(left + width - halfStrokeWidth, top + height - halfStrokeWidth);
                    path.lineTo(left + halfStrokeWidth, top + height - halfStrokeWidth);
                }
            } else if (arrowDirection == TOP) {
                // X of the arrow's left base relative to left: (width - arrowSize)/2 centres it
                // and a positive offset moves it right. Example: width 216, arrowSize 24, offset
                // 36 gives 132.
                float arrowOffsetX = getArrowOffset() + (width - arrowSize) * 0.5f;

                if (rounded) {
                    // Draw rounded rect
                    RectF r = new RectF(left + halfStrokeWidth, top + halfStrokeWidth, left + halfStrokeWidth + cornerRadius, top + halfStrokeWidth + cornerRadius);
                    path.arcTo(r, 180, 90.0f); // Top-left
                } else {
                    // Draw plain rect
                    path.moveTo(left + halfStrokeWidth, top + halfStrokeWidth);
                }
                // Top arrow
                path.lineTo(left + arrowOffsetX - halfStrokeWidth, top + halfStrokeWidth);
                path.lineTo(left + arrowOffsetX + arrowSize * 0.5f, top - padding - halfStrokeWidth);
                path.lineTo(left + arrowOffsetX + arrowSize + halfStrokeWidth, top + halfStrokeWidth);


                if (rounded) {
                    // Draw rounded rect
                    RectF r = new RectF(left + width - halfStrokeWidth - cornerRadius, top + halfStrokeWidth, left + width - halfStrokeWidth, top + halfStrokeWidth + cornerRadius);
                    path.arcTo(r, 270, 90.0f); // Top-right
                    r.set(left + width - halfStrokeWidth - cornerRadius, top + height - halfStrokeWidth - cornerRadius, left + width - halfStrokeWidth, top + height - halfStrokeWidth);
                    path.arcTo(r, 0, 90.0f); // Bottom-right
                    r.set(left + halfStrokeWidth, top + height - halfStrokeWidth - cornerRadius, left + halfStrokeWidth + cornerRadius, top + height - halfStrokeWidth);
                    path.arcTo(r, 90, 90.0f); // Bottom-left
                } else {
                    // Draw plain rect
                    path.lineTo(left + width - halfStrokeWidth, top + halfStrokeWidth);
                    path.lineTo(left + width - halfStrokeWidth, top + height - halfStrokeWidth);
                    path.lineTo(left + halfStrokeWidth, top + height - halfStrokeWidth);
                }

            } else if (arrowDirection == BOTTOM) {
                // Same horizontal rule as TOP, but traversed right to left because the path runs
                // clockwise along the bottom.
                float arrowOffsetX = getArrowOffset() + (width - arrowSize) * 0.5f;

                if (rounded) {

                    // Draw rounded rect
                    RectF r = new RectF(left + halfStrokeWidth, top + halfStrokeWidth, left + halfStrokeWidth + cornerRadius, top + halfStrokeWidth + cornerRadius);
                    path.arcTo(r, 180, 90.0f); // Top-left
                    r.set(left + width - halfStrokeWidth - cornerRadius, top + halfStrokeWidth, left + width - halfStrokeWidth, top + halfStrokeWidth + cornerRadius);
                    path.arcTo(r, 270, 90.0f); // Top-right
                    r.set(left + width - halfStrokeWidth - cornerRadius, top + height - halfStrokeWidth - cornerRadius, left + width - halfStrokeWidth, top + height - halfStrokeWidth);
                    path.arcTo(r, 0, 90.0f); // Bottom-right

                } else {


                    // Draw plain rect
                    path.moveTo(left + halfStrokeWidth, top + halfStrokeWidth);
                    path.lineTo(left + width - halfStrokeWidth, top + halfStrokeWidth);
                    path.lineTo(left + width - halfStrokeWidth, top + height - halfStrokeWidth);
                }

                // Bottom arrow
                path.lineTo(left + arrowOffsetX + arrowSize - halfStrokeWidth, top + height - halfStrokeWidth);
                path.lineTo(left + arrowOffsetX + arrowSize * 0.5f, top + height + padding - halfStrokeWidth);
                path.lineTo(left + arrowOffsetX + halfStrokeWidth, top + height - halfStrokeWidth);

                if (rounded) {
                    // Draw rounded rect
                    RectF r = new RectF(left + halfStrokeWidth, top + height - halfStrokeWidth - cornerRadius, left + halfStrokeWidth + cornerRadius, top + height - halfStrokeWidth);
                    path.arcTo(r, 90, 90.0f); // Bottom-left
                } else {
                    path.lineTo(left + halfStrokeWidth, top + height - halfStrokeWidth);
                }

            }
            // Close
            path.close();

            // Paint
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Fill
            paint.setColor(arrowColor == 0 ? Color.WHITE : arrowColor);
            // Fill first, then stroke the same path in gray so the border lies over the fill's
            // edge.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);

            // Border
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }
}
