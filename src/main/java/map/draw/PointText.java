/*
 * Label drawn at a fixed point, with the outline first when a stroke paint is set and the fill on
 * top, both through TextBase.drawAll.
 */
package map.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class PointText extends TextBase{
    protected float x,y;

    public PointText(RectF bounds,String text,Paint fillPaint,Paint strokePaint,float x,float y) {
        super(bounds,text,fillPaint,strokePaint);
        this.x=x;
        this.y=y;
    }
    @Override
    public void draw(Canvas canvas,float zoom) {
        drawAll(canvas,x,y,zoom);
    }
}
