/*
 * An rx Func1 with one shared instance that casts each incoming value to Boolean, hands it to
 * QuotationProvider.access$3500, then returns the same Boolean unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class MigrationBooleanAction implements Func1 {
    public static final MigrationBooleanAction instance = new MigrationBooleanAction();

    private MigrationBooleanAction() {
    }

    @Override
    public final Object call(Object obj) {
        Boolean bool = (Boolean) obj;
        QuotationProvider.access$3500(bool);
        return bool;
    }
}
