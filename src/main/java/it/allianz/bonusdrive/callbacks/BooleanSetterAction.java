/*
 * RxJava Func1 that passes its stored Observable and each incoming Boolean to QuotationProvider,
 * then returns that same Observable.
 */
package it.allianz.bonusdrive.callbacks;

import rx.Observable;
import rx.functions.Func1;

public final class BooleanSetterAction implements Func1 {
    public final Observable source;

    public BooleanSetterAction(Observable subscriber) {
        this.source = subscriber;
    }

    @Override
    public final Object call(Object obj) {
        QuotationProvider.access$3200(this.source, (Boolean) obj);
        return this.source;
    }
}
