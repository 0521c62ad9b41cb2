/*
 * Turns a prospect's Discount, euro amount and Prospect record into the flags and figures the
 * prospect home screen reads through its getters. The three-argument constructor first derives the
 * expiration-stage flags from the prospect's dates and login status. It then picks one branch:
 * first-access defaults when no discount exists, the seven-days-before-expiry setup, the
 * expired-under-a-month refresh, monitoring off a month after expiry, or a plain copy from the
 * discount. All results live in fields that the compute and refresh methods overwrite in place, so
 * the order of their calls decides the final values.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

import app.api.model.Discount;

import app.api.model.SubDiscount;

import it.allianz.bonusdrive.model.Prospect;

import it.allianz.bonusdrive.utilities.DateUtils;

import java.util.Date;

import timber.log.Timber;

public class ProspectHomeScreenDataWrapper {

    private boolean loading;
    private boolean systemAvailable;
    private Prospect prospect;
    private boolean monitoringAvailable;
    private Date policyExpirationDate;
    private boolean locked;
    private boolean active;
    private int remainingDays;
    private boolean remainingDaysExtended;
    /**
     * Defaults to the construction instant and keeps it unless a discount or one of the default
     * setups replaces it.
     */
    private Date lastUpdate = new Date();
    private int discount;
    private double drivenDistance;
    private double distanceThreshold;
    /**
     * Both period bounds default to the construction instant, so with no discount
     * getDaysSinceMonitoringStart counts from when this wrapper was built.
     */
    private Date monitoringPeriodStart = new Date();
    private Date monitoringPeriodEnd = new Date();
    private Discount discountProspect;
    private Integer discountInEuro;
    private int drivingStyleIndicatorLevel;
    private int whenAndWhereIndicatorLevel;
    private boolean policyExpiredInLessThanNinetyDays;
    private boolean activeUnder300kmIn7Days;
    private boolean activeUnder300kmIn21Days;
    private boolean forecastLimitReached;
    private boolean discountReset;
    private boolean discountReached;
    private PolicyExpiration.ExpirationStage policyExpirationState;
    /**
     * Holds the integer part of the "forecastDistance" indicator, not a discount; it stays 0 when
     * readForecastDistance finds no such indicator.
     */
    private int forecastDiscount;
    private boolean thirtyDaysAfterPolicyExpiration;
    private boolean betweenPolicyExpiredAndOneMonthAfter;
    private boolean sevenDaysBeforePolicyExpiration;
    private boolean firstAccess;

    /**
     * Leaves every other field at its default, prospect included, so the compute methods that
     * dereference prospect throw NullPointerException on an instance built here.
     */
    public ProspectHomeScreenDataWrapper(boolean systemAvailable) {
        this.systemAvailable = systemAvailable;
    }

    public ProspectHomeScreenDataWrapper(Discount discountCurr,
                                          Integer discountInEuro,
                                          Prospect prospect) {
        this.loading = false;
        this.systemAvailable = true;
        this.prospect = prospect;
        monitoringAvailable = true;
        this.policyExpirationDate = prospect.getExpirationDate();
        discountProspect = discountCurr;
        if (discountProspect != null) {
            this.monitoringPeriodStart = discountCurr.startDate;
            this.monitoringPeriodEnd = discountCurr.endDate;
        }
        this.discountInEuro = discountInEuro;

        // The seven-day check must run before setPolicyExpirationState because that branch later
        // overwrites policyExpirationState; the two post-expiry checks need the state set first.
        computeSevenDaysBeforePolicyExpiration();
        setPolicyExpirationState(prospect.getExpirationDate());
        policyExpiredInLessThanNinetyDays = DateUtils.isAfter90DaysFromNow(prospect.getExpirationDate());
        computeThirtyDaysAfterPolicyExpiration();
        computeBetweenPolicyExpiredAndOneMonthAfter();
        // locked, remainingDaysExtended and drivenDistance still hold their defaults here, so both
        // under-300km flags come out false; updateFromDiscountProspect may set them later.
        computeActiveUnder300kmIn7Days();
        computeActiveUnder300kmIn21Days();

        // Handle missing discount case...
        if (!isThirtyDaysAfterPolicyExpiration() && !isSevenDaysBeforePolicyExpiration() && !isBetweenPolicyExpiredAndOneMonthAfter()) {
            if (handleMissingDiscount(prospect)) {
                if (isBetweenPolicyExpiredAndOneMonthAfter()) {
                    updateFromDiscountProspect();
                    refreshDiscount(discountProspect == null);
                }
                return;
            }
        }

        // Populate the data wrapper
        if (isSevenDaysBeforePolicyExpiration()) {
            monitoringAvailable = true;
            active = true;
            drivenDistance = 0;
            // The target distance is taken from the discount when present, falling back to 300 km,
            // while driven distance is forced to 0.
            distanceThreshold = discountProspect != null ? discountProspect.targetDistance : 300;
            policyExpirationState = PolicyExpiration.getSevenDaysBeforeExpiry(prospect.getRegistrationDate(), prospect.getExpirationDate());
            lastUpdate = new Date();
        } else if (isBetweenPolicyExpiredAndOneMonthAfter()) {
            if (discountProspect != null) {
                updateFromDiscountProspect();
            }

            // A null discount here resets to zero-discount defaults; a present one is checked for
            // forecast limit or reached target.
            refreshDiscount(discountProspect == null);

        } else if (isThirtyDaysAfterPolicyExpiration()) {
            monitoringAvailable = false;
        } else if (discountProspect != null) {
            updateFromDiscountProspect();
        }
    }

    public int getDaysToPolicyExpiration() {
        return DateUtils.daysFromToday(policyExpirationDate);
    }

    /**
     * Copies the discount figures, then decides activity. Without an extension, active is simply
     * !locked. With an extension and distance under target, a locked discount is inactive and
     * flagged under300kmIn7Days, an unlocked one is active and flagged under300kmIn21Days. For
     * example, extended, unlocked, 120 of 300 km gives active true and the 21-day flag.
     */
    private void updateFromDiscountProspect() {
        // Math.round rounds halves up before the int cast, so a discount of 12.5 becomes 13.
        discount = (int) Math.round(discountProspect.discount);
        locked = discountProspect.locked;
        lastUpdate = discountProspect.lastUpdate;
        drivenDistance = discountProspect.drivenDistance;
        distanceThreshold = discountProspect.targetDistance;
        readForecastDistance();
        remainingDays = discountProspect.remainingDays;
        remainingDaysExtended = discountProspect.remainingDaysExtended;
        drivingStyleIndicatorLevel = classifyIndicatorLevel(discountProspect.getSpeedAndHarshSubdiscounts());
        Timber.d("drivingStyleIndicatorLevel: %s", drivingStyleIndicatorLevel);
        whenAndWhereIndicatorLevel = classifyIndicatorLevel(discountProspect.getPaydSubdiscount());
        Timber.d("whenAndWhereIndicatorLevel: %s", whenAndWhereIndicatorLevel);

        if (!remainingDaysExtended) {
            active = !locked;
        } else {
            if (drivenDistance < distanceThreshold) {
                if (locked) {
                    active = false;
                    activeUnder300kmIn7Days = true;
                } else {
                    active = true;
                    activeUnder300kmIn21Days = true;
                }
            } else {
                active = !locked;
                Timber.d("-----------------------------------");
                Timber.d("DrivenDistance is not > " + distanceThreshold + "km: " + drivenDistance);
                Timber.d("-----------------------------------");
            }
        }
    }

    // Returns 1 for green, 2 for yellow, 3 for red and 0 for off
    private int classifyIndicatorLevel(int indicatorLevel) {
        if (indicatorLevel >= 8) {
            Timber.d("checkIndicatorLevel: Green");
            return 1;
        } else if (indicatorLevel <= 7 && indicatorLevel >= 3) {
            Timber.d("checkIndicatorLevel: Yellow");
            return 2;
        } else if (indicatorLevel <= 2) {
            Timber.d("checkIndicatorLevel: Red");
            return 3;
        } else {
            Timber.d("checkIndicatorLevel: Off");
            return 0;
        }
    }

    /**
     * Returns true and fills first-access defaults (inactive, 7 remaining days, 0 of 300 km) only
     * when no discount was supplied; otherwise it changes nothing and returns false.
     */
    private boolean handleMissingDiscount(Prospect prospect) {

        if (discountProspect == null) {
            Timber.d("ProspectHomeScreenDataWrapper: Error! Discount: " + discountProspect + ". Prospect: " + prospect);
            Timber.d("ProspectHomeScreenDataWrapper: First Access Homescreen state: " + discountProspect + ". Prospect: " + prospect);
            active = false;
            remainingDays = 7;
            remainingDaysExtended = false;
            drivenDistance = 0;
            distanceThreshold = 300;
            lastUpdate = new Date();
            firstAccess = true;
            // Monitoring stays available unless the login status is exactly "PROSPECT_EXPIRED".
            monitoringAvailable = !prospect.getOmtmxLoginStatus().status.equals("PROSPECT_EXPIRED");

            return true;
        }
        return false;
    }

    public void setPolicyExpirationState(Date expirationPolis) {
        // A null stage is kept as is, which makes the two post-expiry compute methods leave their
        // flags untouched.
        this.policyExpirationState = PolicyExpiration.getPolicyExpiryStatus(expirationPolis);
        if (this.policyExpirationState != null) {
            Timber.d(this.policyExpirationState.name());
        }
    }

    /**
     * Needs policyExpirationState set first and a non-null prospect; true only when the login
     * status is "PROSPECT_EXPIRED" and the stage is the expired-under-a-month stage.
     */
    public void computeBetweenPolicyExpiredAndOneMonthAfter() {
        if (getPolicyExpirationState() != null) {
            this.betweenPolicyExpiredAndOneMonthAfter = this.prospect.getOmtmxLoginStatus().status.equals("PROSPECT_EXPIRED") &&
                    getPolicyExpirationState().equals(PolicyExpiration.ExpirationStage.BETWEEN_POLICE_EXPIRED_AND_ONE_MONTH_AFTER);
        }
    }

    public void computeThirtyDaysAfterPolicyExpiration() {
        if (getPolicyExpirationState() != null) {
            thirtyDaysAfterPolicyExpiration = this.prospect.getOmtmxLoginStatus().status.equals("PROSPECT_EXPIRED") &&
                    getPolicyExpirationState().equals(PolicyExpiration.ExpirationStage.ONE_MONTH_AFTER_POLICY_EXPIRED);
        }

    }

    public void computeSevenDaysBeforePolicyExpiration() {
        // True whenever PolicyExpiration returns any stage for the registration and expiration
        // dates; the constructor later stores that same stage in policyExpirationState.
        sevenDaysBeforePolicyExpiration = PolicyExpiration.getSevenDaysBeforeExpiry(prospect.getRegistrationDate(), prospect.getExpirationDate()) != null;
    }

    public void computePolicyExpiredInLessThanNinetyDays(Date policyExpirationDate) {
        this.policyExpiredInLessThanNinetyDays = DateUtils.isAfter90DaysFromNow(policyExpirationDate);
    }

    public void computeActiveUnder300kmIn7Days() {
        // Recomputes from the current fields, so calling it after updateFromDiscountProspect gives
        // the same answer that method set for extended discounts under target.
        this.activeUnder300kmIn7Days = locked && remainingDaysExtended && drivenDistance < distanceThreshold;
    }

    public void computeActiveUnder300kmIn21Days() {
        this.activeUnder300kmIn21Days = !locked && remainingDaysExtended && drivenDistance < distanceThreshold;
    }

    public boolean isBetweenPolicyExpiredAndOneMonthAfter() {
        return betweenPolicyExpiredAndOneMonthAfter;
    }

    public boolean isSevenDaysBeforePolicyExpiration() {
        return sevenDaysBeforePolicyExpiration;
    }

    public int getDiscount() {
        return discount;
    }

    public boolean isForecastOverLimit() {
        // Compares the forecast distance read by readForecastDistance against 20000; for example
        // 20001 is over, 20000 is not.
        return forecastDiscount > 20000;
    }

    public double getDrivenDistance() {
        return drivenDistance;
    }

    public int getDrivingStyleIndicatorLevel() {
        // The level is hidden (0) until the driven distance reaches the target; for example 250 of
        // 300 km returns 0 whatever the stored level.
        return (drivenDistance < distanceThreshold) ? 0 : drivingStyleIndicatorLevel;
    }

    public int getDaysSinceMonitoringStart() {
        return DateUtils.daysSince(monitoringPeriodStart);
    }

    public PolicyExpiration.ExpirationStage getPolicyExpirationState() {
        return policyExpirationState;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public int getWhenAndWhereIndicatorLevel() {
        // Same gating as the driving-style level: below target distance this returns 0.
        return (drivenDistance < distanceThreshold) ? 0 : whenAndWhereIndicatorLevel;
    }

    public boolean isActive() {
        Timber.d("around");
        return active;
    }

    public boolean isActiveUnder300kmIn7Days() {
        return activeUnder300kmIn7Days;
    }

    public boolean isActiveUnder300kmIn21Days() {
        return activeUnder300kmIn21Days;
    }

    public boolean isThirtyDaysAfterPolicyExpiration() {
        return thirtyDaysAfterPolicyExpiration;
    }

    public boolean isFirstAccess() {
        return firstAccess;
    }

    public boolean isSystemAvailable() {
        return systemAvailable;
    }

    public boolean isMonitoringAvailable() {
        return monitoringAvailable;
    }

    public boolean isForecastLimitReached() {
        return forecastLimitReached;
    }

    public boolean isDiscountReset() {
        return discountReset;
    }

    public boolean isDiscountReached() {
        return discountReached;
    }

    /**
     * With true it resets to an active, zero-discount state at 0 of 300 km and marks
     * discountReset. With false it reads the forecast first: above 20000 marks the limit reached,
     * else an unlocked discount at or over target marks discountReached, else it recurses with
     * true. For example, forecast 15000, unlocked, 350 of 300 km gives discountReached.
     */
    private void refreshDiscount(boolean isDiscountNull) {

        if (isDiscountNull) {
            discountReset = true;
            monitoringAvailable = true;
            active = true;
            discount = 0;
            drivenDistance = 0;
            // The reset replaces whatever updateFromDiscountProspect copied earlier, so discount
            // and driven distance read 0 afterwards.
            distanceThreshold = 300;
            lastUpdate = new Date();
        } else {
            readForecastDistance();
            if (forecastDiscount > 20000) {
                forecastLimitReached = true;
            } else if (!discountProspect.locked && !(discountProspect.drivenDistance < distanceThreshold)) {
                discountReached = true;
            } else {
                refreshDiscount(true);
            }
        }
    }

    /**
     * Scans every indicator of every subdiscount; if several carry "forecastDistance" the last one
     * wins, and the value's fraction is dropped by the int cast.
     */
    private void readForecastDistance() {
        //read forecastDistance
        SubDiscount[] subDiscounts = discountProspect.subDiscountList;
        if (subDiscounts != null && subDiscounts.length > 0) {
            for (int i = 0; i < subDiscounts.length; i++) {
                for (int j = 0; j < discountProspect.subDiscountList[i].indicators.length; j++) {
                    if (discountProspect.subDiscountList[i].indicators[j].key.equals("forecastDistance")) {
                        forecastDiscount = (int) discountProspect.subDiscountList[i].indicators[j].value;
                        Timber.d("forecastDistance: %s", forecastDiscount);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ProspectHomeScreenDataWrapper{" +
                "isLoading=" + loading +
                ", isSystemAvailable=" + systemAvailable +
                ", locked=" + locked +
                ", remainingDays=" + remainingDays +
                ", policyExpirationDate=" + policyExpirationDate +
                ", remainingDaysExtended=" + remainingDaysExtended +
                ", lastUpdate=" + lastUpdate +
                ", discount=" + discount +
                ", drivenDistance=" + drivenDistance +
                ", monitoringPeriodStart=" + monitoringPeriodStart +
                ", monitoringPeriodEnd=" + monitoringPeriodEnd +
                ", isActive=" + active +
                ", discountProspect=" + discountProspect +
                ", monitoringAvailable=" + monitoringAvailable +
                ", discountInEuro=" + discountInEuro +
                ", drivingStyleIndicatorLevel=" + drivingStyleIndicatorLevel +
                ", whenAndWhereIndicatorLevel=" + whenAndWhereIndicatorLevel +
                ", isPolicyExpiredInLessThanNinetyDays=" + policyExpiredInLessThanNinetyDays +
                ", isActiveButLessThanThreeHundredKilometerInSevenDays=" + activeUnder300kmIn7Days +
                ", isActiveButLessThanThreeHundredKilometerInTwentyOneDays=" + activeUnder300kmIn21Days +
                ", policyExpirationState=" + policyExpirationState +
                ", forecastDiscount=" + forecastDiscount +
                ", isThirtyDaysAfterPolicyExpiration=" + thirtyDaysAfterPolicyExpiration +
                ", isBetweenAfterPolicyExpirationAndUnderThirtyDaysAfterPolicyExpiration=" + betweenPolicyExpiredAndOneMonthAfter +
                ", isSevenDaysBeforePolicyExpiration=" + sevenDaysBeforePolicyExpiration +
                ", prospect=" + prospect +
                '}';
    }

    public boolean isExpiredMoreThanThirtyDaysAgo() {
        // Negative day counts mean the expiration date has passed; for example -31 returns true
        // while -30 returns false.
        return getDaysToPolicyExpiration() < -30;
    }

}
