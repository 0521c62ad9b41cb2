package it.allianz.bonusdrive.callbacks;

import o.o.d_2;

public final class ConsentFlagForwarder implements d_2 {

    public static final ConsentFlagForwarder INSTANCE = new ConsentFlagForwarder();

    private ConsentFlagForwarder() {
    }

    /**
     * Fails with ClassCastException unless value is a Boolean; returns it unchanged after
     * forwarding.
     */
    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardConsentFlag(flag);
        return flag;
    }
}
