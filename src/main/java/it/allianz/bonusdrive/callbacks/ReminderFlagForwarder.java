/*
 * Single shared RxJava function that casts each item to Boolean, passes it to
 * QuotationProvider.forwardReminderFlag, and emits the same flag onward unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class ReminderFlagForwarder implements Func1 {

    public static final ReminderFlagForwarder INSTANCE = new ReminderFlagForwarder();

    private ReminderFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardReminderFlag(flag);
        return flag;
    }
}
