package it.allianz.bonusdrive.callbacks;

import o.o.d_2;

public final class ContactFlagForwarder implements d_2 {

    public static final ContactFlagForwarder INSTANCE = new ContactFlagForwarder();

    private ContactFlagForwarder() {
    }

    /**
     * Fails with ClassCastException unless value is a Boolean; returns it unchanged after
     * forwarding.
     */
    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardContactFlag(flag);
        return flag;
    }
}
