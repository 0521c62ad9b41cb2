package it.allianz.bonusdrive.callbacks;

import o.o.d_2;

public final class PromoFlagForwarder implements d_2 {

    public static final PromoFlagForwarder INSTANCE = new PromoFlagForwarder();

    private PromoFlagForwarder() {
    }

    /**
     * Fails with ClassCastException unless value is a Boolean; returns it unchanged after
     * forwarding.
     */
    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardPromoFlag(flag);
        return flag;
    }
}
