/*
 * Immutable axis-aligned rectangle with a finite double origin and size. A negative width or
 * height is flipped at construction, so the stored right and bottom lie to the right of and below
 * the origin.
 */
package geometry;

public class RectD {
    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public RectD(double x, double y, double width, double height) {
        // Finiteness is checked before normalizing, because a NaN would pass the sign tests below
        // unchanged.
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            throw new IllegalArgumentException("x has illegal value: " + x);
        }
        if (Double.isNaN(y) || Double.isInfinite(y)) {
            throw new IllegalArgumentException("y has illegal value: " + y);
        }
        if (Double.isNaN(width) || Double.isInfinite(width)) {
            throw new IllegalArgumentException("width has illegal value: " + width);
        }
        if (Double.isNaN(height) || Double.isInfinite(height)) {
            throw new IllegalArgumentException("height has illegal value: " + height);
        }
        // A negative extent is flipped and the origin is moved back by it. For example, x 10 with
        // width -4 becomes x 6 with width 4, covering the same span.
        if (width < 0) {
            width *= -1;
            x -= width;
        }
        if (height < 0) {
            height *= -1;
            y -= height;
        }
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static RectD fromCorners(double x1, double y1, double x2, double y2) {
        // The corners may come in any order. Corners (10, 0) and (6, 5) yield x 6, width 4, y 0
        // and height 5.
        return new RectD(x1, y1, x2 - x1, y2 - y1);
    }

    public double getHeight() {
        return height;
    }

    public double getRight() {
        // Right and bottom are computed from the origin and size rather than stored.
        return x + width;
    }

    public double getBottom() {
        return y + height;
    }

    public double getLeft() { return x; }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RectD && x == ((RectD)obj).x && y == ((RectD)obj).y &&
                width == ((RectD)obj).width && height == ((RectD)obj).height;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, matching equals, where -0.0 == 0.0.
        int result = Double.hashCode(x + 0.0);
        result = 31 * result + Double.hashCode(y + 0.0);
        result = 31 * result + Double.hashCode(width + 0.0);
        result = 31 * result + Double.hashCode(height + 0.0);
        return result;
    }

    public double getTop() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getX() { return x; }

    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "[x:" + x + ",y:" + y + ",w:" + width + ",h:" + height + "]";
    }
}
