/*
 * An rx Func1 with one shared instance that casts each incoming value to Boolean, passes it to
 * QuotationProvider.access$4800 and returns that same Boolean.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class FlagBooleanAction implements Func1 {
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
