/*
 * Immutable 2D point with finite double coordinates. It offers distances, a box-shaped proximity
 * test, a centroid, and an equality check that matches its hash.
 */
package geometry;

public class PointD {

    public final double x;
    public final double y;

    public PointD(double x, double y) {
        // NaN and infinities are rejected, so every method can rely on finite coordinates.
        // centroid on an empty array fails here, because 0 / 0 gives NaN.
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            throw new IllegalArgumentException("x has illegal value: " + x);
        }
        if (Double.isNaN(y) || Double.isInfinite(y)) {
            throw new IllegalArgumentException("y has illegal value: " + y);
        }
        this.x = x;
        this.y = y;
    }

    public double averageDistance(PointD[] pointDs) {
        double dist = 0;
        for (PointD pd : pointDs) {
            dist += distanceTo(pd);
        }
        // An empty array gives 0 / 0, so the result is NaN, and no exception is thrown because no
        // point is built.
        return dist / pointDs.length;
    }

    public double distanceTo(PointD other) {
        return Math.sqrt(squaredDistanceTo(other));
    }

    public boolean isWithin(PointD other, double tolerance) {
        // The tolerance applies to each axis separately and is inclusive; it is not a Euclidean
        // distance. (0, 0) and (3, 3) are within 3 although they are about 4.24 apart, and a null
        // point is never within.
        return other != null && Math.abs(x - other.x) <= tolerance && Math.abs(y - other.y) <= tolerance;
    }

    public static PointD centroid(PointD[] pointDs) {
        int n = pointDs.length;
        double sx = 0;
        double sy = 0;
        for (PointD p : pointDs) {
            sx += p.x;
            sy += p.y;
        }
        return new PointD(sx / n, sy / n);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PointD && x == ((PointD)obj).x && y == ((PointD)obj).y;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, matching equals, where -0.0 == 0.0.
        return 31 * Double.hashCode(x + 0.0) + Double.hashCode(y + 0.0);
    }

    public double squaredDistanceTo(PointD other) {
        double dx = x - other.x;
        double dy = y - other.y;
        return dx * dx + dy * dy;
    }

    public String toRoundedString() {
        // Math.round rounds halves up, so 2.5 shows as 3 and -2.5 shows as -2.
        return (int)Math.round(x) + "/" + (int)Math.round(y);
    }

    @Override
    public String toString() {
        return x + "/" + y;
    }
}
