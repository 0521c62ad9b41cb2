/*
 * An rx Func1 holding an Observable set once at construction. Each call casts the incoming value
 * to Boolean, passes both to QuotationProvider.access$5000, then returns the Observable.
 */
package it.allianz.bonusdrive.callbacks;

import rx.Observable;
import rx.functions.Func1;

public final class ToggleSubscriberActionAlt implements Func1 {
    public final Observable subscriber;

    public ToggleSubscriberActionAlt(Observable subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final Object call(Object obj) {
        Observable subscriber = this.subscriber;
        QuotationProvider.access$5000(subscriber, (Boolean) obj);
        return subscriber;
    }
}
