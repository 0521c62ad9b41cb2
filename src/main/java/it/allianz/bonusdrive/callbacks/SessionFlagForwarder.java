/*
 * Stateless RxJava function, used through INSTANCE. It sends each Boolean item to
 * QuotationProvider.forwardSessionFlag and returns that item unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class SessionFlagForwarder implements Func1 {

    public static final SessionFlagForwarder INSTANCE = new SessionFlagForwarder();

    private SessionFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardSessionFlag(flag);
        return flag;
    }
}
