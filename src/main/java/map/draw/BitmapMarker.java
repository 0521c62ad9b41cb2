/*
 * Map marker that draws a bitmap stretched over its own rectangle, then its label through
 * PointText so the text sits on top. At zoom 0 the bitmap is drawn with a faded paint, the same
 * trigger TextBase uses to fade the label.
 */
package map.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BitmapMarker extends PointText {
    private static Paint fullPaint=new Paint(Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG);
    private static Paint fadedPaint=new Paint(Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG);
    static {
        // 76 of 255 matches the truncated 30% fade that TextBase applies to an opaque text paint.
        fadedPaint.setAlpha(76);
    }
    private Bitmap bitmap;
    private RectF bounds2;
    public BitmapMarker(RectF bounds,Bitmap bitmap,RectF bounds2,String text,Paint fillPaint,Paint strokePaint,float x,float y) {
        super(bounds,text,fillPaint,strokePaint,x,y);
        this.bitmap=bitmap;
        this.bounds2=bounds2;
    }
    @Override
    public void draw(Canvas canvas,float zoom) {
        if (zoom==0) {
            canvas.drawBitmap(bitmap,null,bounds2,fadedPaint);
        } else {
            canvas.drawBitmap(bitmap,null,bounds2,fullPaint);
        }
        super.draw(canvas, zoom);
    }
}
