/*
 * Base for drawable map items: it holds an optional bounds rectangle for overlap tests and a
 * per-axis scale that only intersectsScaledRect applies. A null bounds makes every intersection
 * test return false. unwrap lets a wrapper such as ScaledElement hand out the element it holds.
 */
package map.draw;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class MapElement {
    public abstract void draw(Canvas canvas,float zoom);
    protected RectF bounds;
    protected float scaleX,scaleY;
    public MapElement() {
        this(null);
    }
    public boolean intersectsRect(float xMin,float yMin,float xMax,float yMax) {
        if (bounds==null) {
            return false;
        }
        return bounds.intersects(xMin,yMin,xMax,yMax);
    }
    public boolean intersectsElement(MapElement element) {
        if (bounds==null||element==null||element.bounds==null) {
            return false;
        }
        return RectF.intersects(bounds,element.bounds);
    }
    public boolean intersectsScaledRect(float xMin,float yMin,float xMax,float yMax) {
        if (bounds==null) {
            return false;
        }
        // Grows the query rectangle by half the extra size, which is the same as scaling bounds
        // about its center: width 10 with scaleX 2 gives xIndent 5 on each side.
        float xIndent=bounds.width()*(scaleX-1.0f)/2.0f;
        float yIndent=bounds.height()*(scaleY-1.0f)/2.0f;
        return bounds.intersects(xMin-xIndent,yMin-yIndent,xMax+xIndent,yMax+yIndent);
    }
    public void scaleBy(float factor) {
        scaleX*=factor;
        scaleY*=factor;
    }
    public MapElement(RectF bounds) {
        this.bounds=bounds;
        scaleX=1;
        scaleY=1;
    }
    public MapElement unwrap() {
        return this;
    }
}
