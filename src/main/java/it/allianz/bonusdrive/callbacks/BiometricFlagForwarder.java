/*
 * Single shared RxJava function that casts each item to Boolean, passes it to
 * QuotationProvider.forwardBiometricFlag, and emits the same flag onward unchanged.
 */
package it.allianz.bonusdrive.callbacks;

import rx.functions.Func1;

public final class BiometricFlagForwarder implements Func1 {

    public static final BiometricFlagForwarder INSTANCE = new BiometricFlagForwarder();

    private BiometricFlagForwarder() {
    }

    @Override
    public final Object call(final Object value) {
        final Boolean flag = (Boolean) value;
        QuotationProvider.forwardBiometricFlag(flag);
        return flag;
    }
}
