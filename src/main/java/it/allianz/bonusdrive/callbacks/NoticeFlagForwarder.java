package it.allianz.bonusdrive.callbacks;

import o.o.d_2;

public final class NoticeFlagForwarder implements d_2 {

    public static final NoticeFlagForwarder INSTANCE = new NoticeFlagForwarder();

    private NoticeFlagForwarder() {
    }

    /**
     * Fails with ClassCastException unless value is a Boolean; returns it unchanged after
     * forwarding.
     */
    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardNoticeFlag(flag);
        return flag;
    }
}
