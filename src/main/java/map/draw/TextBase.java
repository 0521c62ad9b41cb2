/*
 * Shared text drawing for labels: subclasses call drawAll, or drawStroke and drawFill, and each
 * picks the normal paint or, at zoom 0, a faded copy. The faded paints are made on first use and
 * cached, so later changes to fillPaint or strokePaint do not reach a copy that already exists.
 */
package map.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class TextBase extends MapElement {
    protected String text;
    protected Paint fillPaint,strokePaint;
    private Paint fadedFillPaint,fadedStrokePaint;
    public TextBase(RectF bounds,String text,Paint fillPaint,Paint strokePaint) {
        super(bounds);
        this.text=text;
        this.fillPaint=fillPaint;
        this.strokePaint=strokePaint;
    }
    /**
     * strokePaint must be non-null whenever this runs; drawAll checks before calling.
     */
    protected void drawStroke(Canvas canvas,String text,float x,float y,float zoom) {
        if (zoom==0) {
            if (fadedStrokePaint==null) {
                fadedStrokePaint=new Paint(strokePaint);
                // Keeps 30% of the current alpha, truncated: 255 becomes 76.
                fadedStrokePaint.setAlpha((int)(0.3f*fadedStrokePaint.getAlpha()));
            }
            canvas.drawText(text,x,y,fadedStrokePaint);
        } else {
            canvas.drawText(text,x,y,strokePaint);
        }
    }
    protected void drawAll(Canvas canvas,float x,float y,float zoom) {
        if (strokePaint!=null) {
            drawStroke(canvas,this.text, x, y, zoom);
        }
        drawFill(canvas,this.text,x,y,zoom);
    }
    protected void drawFill(Canvas canvas,String text,float x,float y,float zoom) {
        if (zoom==0) {
            if (fadedFillPaint==null) {
                fadedFillPaint=new Paint(fillPaint);
                fadedFillPaint.setAlpha((int)(0.3f*fadedFillPaint.getAlpha()));
            }
            canvas.drawText(text,x,y,fadedFillPaint);
        } else {
            canvas.drawText(text,x,y,fillPaint);
        }
    }
    public boolean isSameText(TextBase element) {
        if (element==null) {
            return false;
        }
        // Two null texts count as the same; a null and a non-null do not.
        if (this.text==null) {
            return element.text==null;
        }
        return this.text.equals(element.text);
    }
}
