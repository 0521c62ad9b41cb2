/*
 * Wraps another element to draw it scaled and shifted, with bounds mapped the same way so overlap
 * tests see the moved position. Drawing passes zoom divided by scale to the inner element, and
 * unwrap returns that element.
 */
package map.draw;

import android.graphics.Canvas;
import android.graphics.RectF;

import map.projection.MercatorProjection;

public class ScaledElement extends MapElement {
    protected MapElement element;
    protected float scale,offsetX,offsetY;
    public ScaledElement(MapElement element,float scale,float offsetX,float offsetY,boolean scaleRecursive) {
        // Folds one nested wrapper into this one, since offset + scale·(inner.offset +
        // inner.scale·p) is a single affine map: inner scale 2, offset 10 inside outer scale 3,
        // offset 5 becomes scale 6, offset 35.
        if ((element instanceof ScaledElement)&&scaleRecursive) {
            ScaledElement scaledElement=((ScaledElement)element);
            element=scaledElement.element;
            offsetX+=scaledElement.offsetX*scale;
            offsetY+=scaledElement.offsetY*scale;
            scale*=scaledElement.scale;
        }
        if (element.bounds!=null) {
            bounds=new RectF(offsetX+element.bounds.left*scale,offsetY+element.bounds.top*scale,offsetX+element.bounds.right*scale,offsetY+element.bounds.bottom*scale);
        }
        scaleX=element.scaleX;
        scaleY=element.scaleY;
        this.element=element;
        this.scale=scale;
        this.offsetX=offsetX;
        this.offsetY=offsetY;
    }
    @Override
    public MapElement unwrap() {
        return element;
    }

    @Override
    public void draw(Canvas canvas,float zoom) {
        canvas.save();
        canvas.translate(offsetX,offsetY);
        canvas.scale(scale,scale);
        // A shrunk element is clipped to one tile square in its own unscaled coordinates.
        if (scale<1) {
            canvas.clipRect(0, 0, MercatorProjection.tileSize, MercatorProjection.tileSize);
        }
        element.draw(canvas,zoom/scale);
        canvas.restore();
    }
}
