package it.allianz.bonusdrive.callbacks;

import o.o.d_2;

public final class OfferFlagForwarder implements d_2 {

    public static final OfferFlagForwarder INSTANCE = new OfferFlagForwarder();

    private OfferFlagForwarder() {
    }

    /**
     * Fails with ClassCastException unless value is a Boolean; returns it unchanged after
     * forwarding.
     */
    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardOfferFlag(flag);
        return flag;
    }
}
