/*
 * Stateless singleton RxJava mapping function that casts each emitted value to Boolean, hands it
 * to QuotationProvider.onSecondFlag, then emits it unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class SecondBooleanAction implements Func1 {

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
