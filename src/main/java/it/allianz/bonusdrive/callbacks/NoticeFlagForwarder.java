/*
 * Stateless RxJava function, used through INSTANCE. It sends each Boolean item to
 * QuotationProvider.forwardNoticeFlag and returns that item unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class NoticeFlagForwarder implements Func1 {

    public static final NoticeFlagForwarder INSTANCE = new NoticeFlagForwarder();

    private NoticeFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardNoticeFlag(flag);
        return flag;
    }
}
