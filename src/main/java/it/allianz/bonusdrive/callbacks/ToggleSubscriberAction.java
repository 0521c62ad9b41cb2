/*
 * An rx Func1 holding an Observable fixed at construction. Each call casts the incoming value to
 * Boolean, passes both to QuotationProvider.access$5400 and returns that Observable.
 */
package it.allianz.bonusdrive.callbacks;

import rx.Observable;
import rx.functions.Func1;

public final class ToggleSubscriberAction implements Func1 {
    public final Observable subscriber;

    public ToggleSubscriberAction(Observable subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final Object call(Object obj) {
        Observable subscriber = this.subscriber;
        QuotationProvider.access$5400(subscriber, (Boolean) obj);
        return subscriber;
    }
}
