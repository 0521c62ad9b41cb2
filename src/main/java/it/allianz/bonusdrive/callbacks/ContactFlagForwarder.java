/*
 * Stateless RxJava function, used through INSTANCE. It sends each Boolean item to
 * QuotationProvider.forwardContactFlag and returns that item unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class ContactFlagForwarder implements Func1 {

    public static final ContactFlagForwarder INSTANCE = new ContactFlagForwarder();

    private ContactFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardContactFlag(flag);
        return flag;
    }
}
