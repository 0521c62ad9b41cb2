package com.garteren.android.map.core;

/**
 * Bitmask that defines which properties of a {@link MapViewState} have changed.
 */
public class ChangeMask
{
    private int mask;

    public ChangeMask(int mask)
    {
        // A zero mask would make intersects always false, so a change notice must name at least
        // one changed property.
        if (mask == 0) {
            throw new IllegalArgumentException("changesMask must not be zero");
        }

        this.mask = mask;
    }

    public int getMask()
    {
        return mask;
    }

    /**
     * Returns true if  this mask has changes in common with the given one.
     * @param changesMask
     * @return
     */
    public boolean intersects(int changesMask)
    {
        return (changesMask & mask) != 0;
    }
}
