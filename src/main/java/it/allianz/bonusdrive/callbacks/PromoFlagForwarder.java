/*
 * Stateless RxJava function, used through INSTANCE. It sends each Boolean item to
 * QuotationProvider.forwardPromoFlag and returns that item unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class PromoFlagForwarder implements Func1 {

    public static final PromoFlagForwarder INSTANCE = new PromoFlagForwarder();

    private PromoFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardPromoFlag(flag);
        return flag;
    }
}
