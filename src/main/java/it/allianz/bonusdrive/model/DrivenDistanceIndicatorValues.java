/*
 * Collects three distance figures: either read from a SubDiscount's key/value indicators or passed
 * in directly through the second constructor.
 */
package it.allianz.bonusdrive.model;

import app.api.model.DiscountIndicator;
import app.api.model.SubDiscount;

public class DrivenDistanceIndicatorValues {
    public double avgDistance;
    public double drivenDistance;
    public double forecastDistance;

    /**
     * Scans every indicator and keeps the values of the three known keys. Other keys are ignored,
     * a key that never appears leaves 0.0, and a repeated key keeps its last value. A null
     * indicators collection, or a null key reaching the switch, throws NullPointerException.
     */
    public DrivenDistanceIndicatorValues(SubDiscount discount) {
        for (DiscountIndicator indicator : discount.indicators) {
            switch (indicator.key) {
                case "avgDistanceDay":
                    avgDistance = indicator.value;
                    break;
                case "drivenDistance":
                    drivenDistance = indicator.value;
                    break;
                case "forecastDistance":
                    forecastDistance = indicator.value;
                    break;
            }
        }
    }

    @Override
    public String toString() {
        // The printed label differs from the class name.
        return "DrivenDistanceDiscountIndicatorValues{" +
                "avgDistance=" + avgDistance +
                ", drivenDistance=" + drivenDistance +
                ", forecastDistance=" + forecastDistance +
                '}';
    }

    public DrivenDistanceIndicatorValues(double avgDistance, double drivenDistance, double forecastDistance) {
        this.avgDistance = avgDistance;
        this.drivenDistance = drivenDistance;
        this.forecastDistance = forecastDistance;
    }
}
