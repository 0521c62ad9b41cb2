package it.allianz.bonusdrive.callbacks;

import o.e_2;
import o.o.d_2;

public final class IndexBinder implements d_2 {

    public final e_2 target;

    public IndexBinder(e_2 target) {
        this.target = target;
    }

    /**
     * Value must be an Integer; returns the target, not the index.
     */
    @Override
    public final Object call(final Object value) {
        final e_2 target = this.target;
        QuotationProvider.bindIndex(target, (Integer) value);
        return target;
    }
}
