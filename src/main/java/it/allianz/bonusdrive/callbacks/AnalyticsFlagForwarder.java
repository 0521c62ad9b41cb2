/*
 * Shared, stateless RxJava function. It casts each item to Boolean, hands it to
 * QuotationProvider.forwardAnalyticsFlag, and returns the same value so the stream continues
 * unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class AnalyticsFlagForwarder implements Func1 {

    public static final AnalyticsFlagForwarder INSTANCE = new AnalyticsFlagForwarder();

    private AnalyticsFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardAnalyticsFlag(flag);
        return flag;
    }
}
