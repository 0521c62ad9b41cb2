package it.allianz.bonusdrive.callbacks;

import o.o.d_2;

/**
 * Passes the flag to QuotationProvider.onSecondFlag and emits it unchanged.
 */
public final class SecondBooleanAction implements d_2 {

    public static final SecondBooleanAction INSTANCE = new SecondBooleanAction();

    private SecondBooleanAction() {
    }

    @Override
    public final Object call(Object p1) {
        final Boolean isEquidItem = (Boolean) p1;
        QuotationProvider.onSecondFlag(isEquidItem);
        return isEquidItem;
    }
}
