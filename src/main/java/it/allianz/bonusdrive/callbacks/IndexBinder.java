/*
 * Hands each Integer item, together with the Observable fixed at construction, to
 * QuotationProvider.bindIndex. It then emits that Observable in place of the item.
 */
package it.allianz.bonusdrive.callbacks;

import rx.Observable;
import rx.functions.Func1;

public final class IndexBinder implements Func1 {

    public final Observable target;

    public IndexBinder(Observable target) {
        this.target = target;
    }

    @Override
    public final Object call(final Object value) {
        final Observable target = this.target;
        QuotationProvider.bindIndex(target, (Integer) value);
        return target;
    }
}
