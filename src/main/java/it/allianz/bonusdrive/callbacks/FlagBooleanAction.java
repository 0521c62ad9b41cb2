package it.allianz.bonusdrive.callbacks;

import o.o.d_2;

/**
 * Stateless singleton that forwards the Boolean to QuotationProvider and returns it unchanged.
 */
public final class FlagBooleanAction implements d_2 {
    public static final FlagBooleanAction instance = new FlagBooleanAction();

    private FlagBooleanAction() {
    }

    @Override
    public final Object call(Object obj) {
        Boolean bool = (Boolean) obj;
        QuotationProvider.access$4800(bool);
        return bool;
    }
}
