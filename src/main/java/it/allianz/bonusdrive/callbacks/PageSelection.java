/*
 * Holds an array of driven-distance indicator values, a selected index and a default item, and
 * records where the leading run of non-null entries ends.
 */
package it.allianz.bonusdrive.callbacks;

import it.allianz.bonusdrive.model.DrivenDistanceIndicatorValues;

public class PageSelection {
    public DrivenDistanceIndicatorValues[] items;
    private int totalCount;
    private int lastIndex;
    private int selectedIndex = -1;
    public DrivenDistanceIndicatorValues selectedItem;
    public DrivenDistanceIndicatorValues defaultItem;

    public PageSelection(int totalCount, DrivenDistanceIndicatorValues defaultItem, DrivenDistanceIndicatorValues[] items, int selectedIndex) {
        this.totalCount = totalCount;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.defaultItem = defaultItem;
        lastIndex = 0;
        // Scans from index 1 and stops at the first null, so lastIndex ends the leading run; e.g.
        // [a, b, null, d] gives 1, and an empty or one-item array leaves 0.
        for (int i = 1; i < items.length; ++i) {
            if (items[i] != null) {
                lastIndex = i;
            } else {
                break;
            }
        }
        // A negative index leaves selectedItem null; an index at or past items.length throws
        // ArrayIndexOutOfBoundsException.
        if (selectedIndex >= 0) selectedItem = items[selectedIndex];
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public DrivenDistanceIndicatorValues getDefaultItem() {
        return defaultItem;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * True when the selection lies after that run, e.g. selectedIndex 3 with lastIndex 1.
     */
    public boolean isSelectionBeyondEnd() {
        return this.selectedIndex > this.lastIndex;
    }
}
