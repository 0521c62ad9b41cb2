/*
 * Label rotated about its anchor: the canvas is moved to (x, y) and rotated, the text is drawn at
 * the new origin, and the saved state is restored so later elements are drawn untransformed.
 */
package map.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RotatedText extends  PointText {
    protected float angle;

    public RotatedText(RectF bounds,String text,Paint fillPaint,Paint strokePaint,float x,float y,float angle) {
        super(bounds,text,fillPaint,strokePaint,x,y);
        this.angle=angle;
    }
    @Override
    public void draw(Canvas canvas,float zoom) {
        canvas.save();
        canvas.translate(x,y);
        canvas.rotate(angle);
        drawAll(canvas,0,0,zoom);
        canvas.restore();
    }
}
