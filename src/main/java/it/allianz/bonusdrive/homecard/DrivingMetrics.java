/*
 * Null-tolerant accessors that read a Discount's distances, update date, remaining days and
 * rounded discount for the home cards. Each returns a fixed fallback when the discount is null, so
 * callers never check it themselves.
 */
package it.allianz.bonusdrive.homecard;

import app.api.model.Discount;

import it.allianz.bonusdrive.utilities.NumberUtils;

import java.util.Date;

public class DrivingMetrics {

    public static int getDrivenDistance(Discount discount) {
        return discount != null ? NumberUtils.roundToInt(discount.drivenDistance) : 0;
    }

    public static String formatDrivenDistance(Discount discount) {
        int drivenDistance = getDrivenDistance(discount);
        // Zero, including the null fallback, displays as "-" rather than "0".
        return (drivenDistance == 0) ? "-" : String.valueOf(drivenDistance);
    }

    public static Date getUpdateDate(Discount discount) {
        // A null discount falls back to the current time.
        return discount != null ? discount.lastUpdate : new Date();
    }

    public static int getMaxDays(Discount discount) {
        return discount != null ? discount.remainingDays : 7;
    }

    public static int getTargetDistance(Discount discount) {
        return discount != null ? NumberUtils.roundToInt(discount.targetDistance) : 0;
    }

    /**
     * @param discount the current discount
     * @param max the max allowed value
     * @return the rounded discount, from 0 to at the most max
     */
    public static int clampRoundedDiscount(Discount discount, int max) {
        int roundedDiscount = discount != null ? discount.getRoundedDiscount() : 0;

        // Negative values floor at 0 before the cap: with max 30, -3 gives 0, 12 gives 12 and 42
        // gives 30.
        if (roundedDiscount < 0)
            return 0;

        return Math.min(roundedDiscount, max);
    }

    public static boolean isBelowTarget(Discount discount) {
        // Compares the unrounded fields and is false for null, so no below-target caption appears
        // then.
        return discount != null && discount.drivenDistance < discount.targetDistance;
    }
}
