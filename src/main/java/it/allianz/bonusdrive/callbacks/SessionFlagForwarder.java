package it.allianz.bonusdrive.callbacks;

import o.o.d_2;

public final class SessionFlagForwarder implements d_2 {

    public static final SessionFlagForwarder INSTANCE = new SessionFlagForwarder();

    private SessionFlagForwarder() {
    }

    /**
     * Fails with ClassCastException unless value is a Boolean; returns it unchanged after
     * forwarding.
     */
    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardSessionFlag(flag);
        return flag;
    }
}
