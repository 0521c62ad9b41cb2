/*
 * Stateless RxJava function, used through INSTANCE. It sends each Boolean item to
 * QuotationProvider.forwardConsentFlag and returns that item unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class ConsentFlagForwarder implements Func1 {

    public static final ConsentFlagForwarder INSTANCE = new ConsentFlagForwarder();

    private ConsentFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardConsentFlag(flag);
        return flag;
    }
}
