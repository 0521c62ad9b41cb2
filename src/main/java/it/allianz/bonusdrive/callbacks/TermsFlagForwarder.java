/*
 * Stateless RxJava function, used through INSTANCE. It sends each Boolean item to
 * QuotationProvider.forwardTermsFlag and returns that item unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class TermsFlagForwarder implements Func1 {

    public static final TermsFlagForwarder INSTANCE = new TermsFlagForwarder();

    private TermsFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardTermsFlag(flag);
        return flag;
    }
}
