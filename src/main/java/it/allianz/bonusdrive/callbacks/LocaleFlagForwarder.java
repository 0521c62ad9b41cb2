/*
 * Stateless RxJava function, used through INSTANCE. It sends each Boolean item to
 * QuotationProvider.forwardLocaleFlag and returns that item unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class LocaleFlagForwarder implements Func1 {

    public static final LocaleFlagForwarder INSTANCE = new LocaleFlagForwarder();

    private LocaleFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardLocaleFlag(flag);
        return flag;
    }
}
