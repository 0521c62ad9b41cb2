/*
 * Immutable integer rectangle that flips negative extents by moving the origin. fromInsets turns
 * insets inside an outer size into the inner rectangle.
 */
package geometry;

public class RectI {

    public final int x, y, width, height;

    public RectI(int x, int y, int w, int h) {
        // Negative sizes are flipped as in RectD, but ints need no finiteness checks.
        if(w < 0) {
            w *= -1;
            x -= w;
        }
        if(h < 0) {
            h *= -1;
            y -= h;
        }
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    public static RectI fromInsets(Insets insets, int outerWidth, int outerHeight) {
        // Example: an outer size of 1000 x 800 with insets left 100, top 50, right 20 and bottom
        // 30 gives x 100, y 50, width 880 and height 720.
        return new RectI(insets.left, insets.top, outerWidth - insets.left - insets.right, outerHeight - insets.top - insets.bottom);
    }

    public PointD getCenter() {
        return new PointD(getCenterX(), getCenterY());
    }

    public int getCenterX() {
        // Integer division truncates, so x 0 with width 5 gives a centre of 2.
        return x + width / 2;
    }

    public int getCenterY() {
        return y + height / 2;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RectI && x == ((RectI)obj).x && y == ((RectI)obj).y && width == ((RectI)obj).width && height == ((RectI)obj).height;
    }

    @Override
    public int hashCode() {
        int result = x;
        result = 31 * result + y;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "[x:" + x + ",y:" + y + ",w:" + width + ",h:" + height + "]";
    }
}
