/*
 * Stateless RxJava function, used through INSTANCE. It sends each Boolean item to
 * QuotationProvider.forwardOfferFlag and returns that item unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class OfferFlagForwarder implements Func1 {

    public static final OfferFlagForwarder INSTANCE = new OfferFlagForwarder();

    private OfferFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardOfferFlag(flag);
        return flag;
    }
}
