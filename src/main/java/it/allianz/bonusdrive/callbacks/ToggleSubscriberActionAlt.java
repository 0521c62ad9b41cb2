package it.allianz.bonusdrive.callbacks;

import o.e_2;
import o.o.d_2;

/**
 * Passes the subscriber and the Boolean to QuotationProvider, then returns the subscriber, not the
 * input.
 */
public final class ToggleSubscriberActionAlt implements d_2 {
    public final e_2 subscriber;

    public ToggleSubscriberActionAlt(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final Object call(Object obj) {
        e_2 subscriber = this.subscriber;
        QuotationProvider.access$5000(subscriber, (Boolean) obj);
        return subscriber;
    }
}
