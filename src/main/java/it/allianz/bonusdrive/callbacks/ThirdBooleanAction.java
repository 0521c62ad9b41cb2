/*
 * Stateless singleton RxJava mapping function that casts each emitted value to Boolean, hands it
 * to QuotationProvider.onThirdFlag, then emits it unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class ThirdBooleanAction implements Func1 {

    public static final ThirdBooleanAction INSTANCE = new ThirdBooleanAction();

    private ThirdBooleanAction() {
    }

    @Override
    public final Object call(Object p1) {
        final Boolean isEquidItem = (Boolean) p1;
        QuotationProvider.onThirdFlag(isEquidItem);
        return isEquidItem;
    }
}
