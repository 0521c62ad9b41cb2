package it.allianz.bonusdrive.callbacks;

import o.e_2;
import o.o.d_2;

public final class BooleanSetterAction implements d_2 {
    public final e_2 source;

    public BooleanSetterAction(e_2 subscriber) {
        this.source = subscriber;
    }

    /**
     * Casts the input to Boolean, which throws ClassCastException otherwise, then returns the
     * stored source.
     */
    @Override
    public final Object call(Object obj) {
        QuotationProvider.access$3200(this.source, (Boolean) obj);
        return this.source;
    }
}
