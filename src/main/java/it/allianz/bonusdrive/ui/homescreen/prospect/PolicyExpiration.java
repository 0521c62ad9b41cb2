/*
 * Static helpers place a policy expiration date relative to now into an ExpirationStage, returning
 * null when no stage applies. getSevenDaysBeforeExpiry reports only the seven-day stage and also
 * considers when the date was last checked. getPolicyExpiryStatus covers the other stages.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

import java.util.Date;

import it.allianz.bonusdrive.utilities.DateUtils;

public class PolicyExpiration {

  //exclusively made for enumeration SEVEN_DAYS_BEFORE_POLICY_EXPIRED
  public static ExpirationStage getSevenDaysBeforeExpiry(Date lastDateChecked, Date dateExpired) {

    Date today = new Date();

    // Matches only while the expiry is still in the future, and then only if no check has been
    // recorded yet or DateUtils.isAfter7DaysFrom holds for the last check and the expiry.
    if (dateExpired.after(today) && (lastDateChecked == null || DateUtils.isAfter7DaysFrom(lastDateChecked,
                                                                                           dateExpired)))
      return ExpirationStage.SEVEN_DAYS_BEFORE_POLICY_EXPIRED;

    return null;
  }

  public static ExpirationStage getPolicyExpiryStatus(Date polizaExpirationDate) {

    // The tests run in this order and the first true one decides. If more than one DateUtils test
    // holds for a date, the stage tested earlier wins.
    if (DateUtils.isOlderThan30Days(polizaExpirationDate))
      return ExpirationStage.ONE_MONTH_AFTER_POLICY_EXPIRED;
    if (DateUtils.isWithin30DaysAfter(polizaExpirationDate))
      return ExpirationStage.BETWEEN_POLICE_EXPIRED_AND_ONE_MONTH_AFTER;
    if (DateUtils.isNowAfter(polizaExpirationDate)) return ExpirationStage.POLICY_EXPIRED;
    if (DateUtils.isAfter15DaysFromNow(polizaExpirationDate))
      return ExpirationStage.FIFTEEN_DAYS_BEFORE_POLICY_EXPIRED;
    if (DateUtils.isAfter30DaysFromNow(polizaExpirationDate))
      return ExpirationStage.ONE_MONTH_BEFORE_POLICY_EXPIRED;

    // No DateUtils test matched, so callers must handle a null stage.
    return null;
  }

  public enum ExpirationStage {
    ONE_MONTH_BEFORE_POLICY_EXPIRED,
    FIFTEEN_DAYS_BEFORE_POLICY_EXPIRED,
    SEVEN_DAYS_BEFORE_POLICY_EXPIRED,
    POLICY_EXPIRED,
    BETWEEN_POLICE_EXPIRED_AND_ONE_MONTH_AFTER,
    ONE_MONTH_AFTER_POLICY_EXPIRED;
  }
}
