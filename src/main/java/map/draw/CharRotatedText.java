/*
 * Draws a label one character at a time, each moved to its own point and rotated by its own angle,
 * as for text that follows a curve. xs, ys and angles need an entry for every character index of
 * text.
 */
package map.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CharRotatedText extends TextBase {
    protected float[] xs,ys,angles;
    public CharRotatedText(RectF bounds,String text,Paint fillPaint,Paint strokePaint,float[] xs,float[] ys,float[] angles) {
        super(bounds,text,fillPaint,strokePaint);
        this.xs=xs;
        this.ys=ys;
        this.angles=angles;
    }
    @Override
    public void draw(Canvas canvas,float zoom) {
        // With a stroke paint, pass 0 outlines every character and pass 1 fills them, so no
        // outline covers a neighbouring fill; without one, a single fill pass runs.
        int passCount=(strokePaint==null)?1:2;
        for (int pass=0;pass<passCount;++pass) {
            for (int i=text.length()-1;i>=0;--i) {
                String s=text.substring(i,i+1);
                canvas.save();
                canvas.translate(xs[i],ys[i]);
                canvas.rotate(angles[i]);
                if (pass==1||passCount==1) {
                    drawFill(canvas,s,0,0,zoom);
                } else {
                    drawStroke(canvas,s,0,0,zoom);
                }
                canvas.restore();
            }
        }
    }
}
