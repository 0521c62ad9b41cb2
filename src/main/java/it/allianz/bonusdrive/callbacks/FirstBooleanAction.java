/*
 * Stateless singleton RxJava mapping function that casts each emitted value to Boolean, hands it
 * to QuotationProvider.onFirstFlag, then emits it unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class FirstBooleanAction implements Func1 {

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
