package it.allianz.bonusdrive.callbacks;

import o.e_2;
import o.o.d_2;

public final class SwitchBinder implements d_2 {

    public final e_2 target;

    public SwitchBinder(e_2 target) {
        this.target = target;
    }

    /**
     * Value must be a Boolean; returns the bound target, not the value.
     */
    @Override
    public final Object call(final Object value) {
        final e_2 target = this.target;
        QuotationProvider.bindSwitch(target, (Boolean) value);
        return target;
    }
}
