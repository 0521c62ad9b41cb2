/*
 * Hands each Boolean item, together with the Observable fixed at construction, to
 * QuotationProvider.bindRetryState. It then returns that Observable instead of the item.
 */
package it.allianz.bonusdrive.callbacks;

import rx.Observable;
import rx.functions.Func1;

public final class RetryStateBinder implements Func1 {

    public final Observable target;

    public RetryStateBinder(Observable target) {
        this.target = target;
    }

    @Override
    public final Object call(final Object value) {
        final Observable target = this.target;
        QuotationProvider.bindRetryState(target, (Boolean) value);
        return target;
    }
}
