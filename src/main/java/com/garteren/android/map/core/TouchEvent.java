package com.garteren.android.map.core;

import geometry.PointD;

/**
 * Basic flat class representing a touch input event.
 */
public class TouchEvent
{
    /**
     * Value of the touch action, see {@link #actionName(int)}.
     */
    private int action;

    /**
     * This may be null; toString skips it in that case.
     */
    private PointD[] points;

    private PointD[] extraPoints;

    private int pointerCount;

    private long timestamp;

    /**
     * Creates a new touch event.
     *
     * @param action Value of the touch action
     * @param points Points of the input event
     * @param extraPoints Extra points of the input event
     * @param pointerCount Number of pointers that where used to create the event
     * @param timestamp The time this event happened
     */
    public TouchEvent(int action, PointD[] points, PointD[] extraPoints, int pointerCount, long timestamp)
    {
        this.action = action;
        // Both arrays are kept by reference, so later edits by the caller show up in this event.
        this.points = points;
        this.extraPoints = extraPoints;
        this.pointerCount = pointerCount;
        this.timestamp = timestamp;
    }

    /**
     * Returns the value of the touch action
     *
     * @return Value of the touch action
     */
    public int getAction()
    {
        return action;
    }

    /**
     * Returns the extra points of the event
     *
     * @return Extra points or null if not used.
     */
    public PointD[] getExtraPoints()
    {
        return extraPoints;
    }

    /**
     * Returns the number of pointers that where used during the touch event
     *
     * @return the pointer count
     */
    public int getPointerCount()
    {
        return pointerCount;
    }

    /**
     * Returns the time when the event happened
     *
     * @return the timestamp
     */
    public long getTimestamp()
    {
        return timestamp;
    }

    /**
     * Returns the points of the event
     *
     * @return The points as PointDs
     */
    public PointD[] getPoints()
    {
        // This returns the stored array itself, not a copy.
        return points;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[" + actionName(action));
        // A pointer count of 0 or less is left out of the text.
        if (pointerCount > 0) {
            result.append(" #" + pointerCount);
        }
        result.append(" @ ");
        if (points != null) {
            boolean first = true;
            // Every element must be non-null, or toString throws a NullPointerException.
            for (PointD p : points) {
                if (!first) {
                    result.append(", ");
                }
                // Coordinates are rounded to whole numbers. For example, action 2 with one pointer
                // at (12.4, 39.6) prints "[tap #1 @ 12/40]".
                result.append(Math.round(p.getX()));
                result.append("/");
                result.append(Math.round(p.getY()));
                first = false;
            }
        }
        if (extraPoints != null) {
            result.append(" (");
            boolean first = true;
            for (PointD p : extraPoints) {
                if (!first) {
                    result.append(", ");
                }
                result.append(Math.round(p.getX()));
                result.append("/");
                result.append(Math.round(p.getY()));
                first = false;
            }
            result.append(")");
        }
        result.append("]");
        return result.toString();
    }

    /**
     * Returns the name of a touch action. For unknown value it returns "unknown action".
     *
     * @param action Touch action value
     * @return name
     */
    public static String actionName(int action)
    {
        // Only codes 1 to 5 have names; any other value, including 0, gives "unknown action".
        switch (action) {
            case 1:
                return "gesture start";
            case 2:
                return "tap";
            case 3:
                return "move start";
            case 4:
                return "move";
            case 5:
                return "gesture end";
        }

        return "unknown action";
    }
}
