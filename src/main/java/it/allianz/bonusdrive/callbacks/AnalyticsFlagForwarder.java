package it.allianz.bonusdrive.callbacks;

import o.o.d_2;

public final class AnalyticsFlagForwarder implements d_2 {

    public static final AnalyticsFlagForwarder INSTANCE = new AnalyticsFlagForwarder();

    private AnalyticsFlagForwarder() {
    }

    /**
     * Fails with ClassCastException unless value is a Boolean; returns it unchanged after
     * forwarding.
     */
    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardAnalyticsFlag(flag);
        return flag;
    }
}
