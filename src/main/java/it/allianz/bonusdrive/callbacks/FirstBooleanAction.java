package it.allianz.bonusdrive.callbacks;

import o.o.d_2;

/**
 * Passes the flag to QuotationProvider.onFirstFlag and emits it unchanged.
 */
public final class FirstBooleanAction implements d_2 {

    public static final FirstBooleanAction INSTANCE = new FirstBooleanAction();

    private FirstBooleanAction() {
    }

    @Override
    public final Object call(Object p1) {
        final Boolean isEquidItem = (Boolean) p1;
        QuotationProvider.onFirstFlag(isEquidItem);
        return isEquidItem;
    }
}
