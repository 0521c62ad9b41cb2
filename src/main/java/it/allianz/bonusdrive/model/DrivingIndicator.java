/*
 * Turns a Discount into the figures one driving indicator shows: a rounded value, the driven
 * distance and target as ints, dates, and two levels. The speed-limit and braking levels are
 * reported only once the driven distance reaches the target or the indicator is forced. Status
 * starts at NOT_STARTED and changes only through setStatus.
 */
package it.allianz.bonusdrive.model;

import app.api.model.Discount;
import it.allianz.bonusdrive.utilities.NumberUtils;

import java.util.Date;
import timber.log.Timber;

public class DrivingIndicator {

    public enum Status {
        ACTIVE, FROZEN, DISABLED, NOT_STARTED
    }

    private Status status = Status.NOT_STARTED;
    private boolean forced = false;

    private float averageDistance;
    private Date startDate;
    private int distance;
    private int threshold;

    private Date activationDate;
    private Date endDate;
    private int speedLimitLevel;
    private int breakingLevel;

    public DrivingIndicator(Discount discount) {
        // Filled from the discount's getRoundedDiscount value rather than from a distance field.
        averageDistance = discount.getRoundedDiscount();
        // The discount's lastUpdate becomes startDate, while the discount's own startDate goes to
        // activationDate.
        startDate = discount.lastUpdate;
        distance = NumberUtils.roundToInt(discount.drivenDistance);
        threshold = NumberUtils.roundToInt(discount.targetDistance);

        activationDate = discount.startDate;
        endDate = discount.endDate;
        speedLimitLevel = discount.getSpeedLimitsFactor();
        Timber.d("speedLimitIndicatorLevel: %s", speedLimitLevel);
        breakingLevel = discount.getHarshEventsFactor();
        Timber.d("breakingIndicatorLevel: " + breakingLevel);
    }

    public int getBreakingLevel() {
        // Same gate as getSpeedLimitLevel. With distance 120 and threshold 150 this returns 0
        // unless forced; at 150 or above it returns the stored level.
        return (distance >= threshold || forced) ? breakingLevel : 0;
    }

    public float getAverageDistance() {
        return averageDistance;
    }

    public Status getStatus() {
        return status;
    }

    public int getDistance() {
        return distance;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getActivationDate() {
        return activationDate;
    }

    public int getSpeedLimitLevel() {
        return (distance >= threshold || forced) ? speedLimitLevel : 0;
    }

    public int getThreshold() {
        return threshold;
    }

    /**
     * Overwrites the level taken from the discount; getBreakingLevel still applies the distance
     * gate.
     */
    public void setBreakingLevel(int breakingLevel) {
        this.breakingLevel = breakingLevel;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSpeedLimitLevel(int speedLimitLevel) {
        this.speedLimitLevel = speedLimitLevel;
    }

    /**
     * Same as the one-argument constructor, except that activationDate comes from the parent
     * discount's startDate; every other value comes from discount.
     */
    public DrivingIndicator(Discount discount, Discount parentDiscount) {
        averageDistance = discount.getRoundedDiscount();
        startDate = discount.lastUpdate;
        distance = NumberUtils.roundToInt(discount.drivenDistance);
        threshold = NumberUtils.roundToInt(discount.targetDistance);

        activationDate = parentDiscount.startDate;
        endDate = discount.endDate;
        speedLimitLevel = discount.getSpeedLimitsFactor();
        Timber.d("speedLimitIndicatorLevel: " + speedLimitLevel);
        breakingLevel = discount.getHarshEventsFactor();
        Timber.d("breakingIndicatorLevel: " + breakingLevel);
    }
}
