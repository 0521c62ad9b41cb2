/*
 * Immutable set of four integer border widths, compared and hashed by all four values.
 */
package geometry;

public class Insets {

    public static Insets ZERO = new Insets(0, 0, 0, 0);

    /**
     * The fields are public and final, so an instance cannot change after construction.
     */
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Insets && left == ((Insets)obj).left && top == ((Insets)obj).top && right == ((Insets)obj).right && bottom == ((Insets)obj).bottom;
    }

    @Override
    public int hashCode() {
        // Combines left, top, right and bottom in that order with factor 31, so Insets(1, 2, 3, 4)
        // hashes to 31810, in line with equals.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "[left:" + left + ", top: " + top + ", right:" + right + ", bottom:" + bottom + "]";
    }
}
