package it.allianz.bonusdrive.ui.homescreen;

/**
 * NOT_IN_RENEWAL suppresses the renewal dialog. HomeFragment substitutes
 * LESS_THAN_THREEHUNDRED_KILOMETERS when the driven distance is below the target.
 */
public enum RenewalPhase {
    TWO_MONTH_BEFORE,
    FOURTY_FIVE_DAYS_BEFORE,
    TWENTY_DAYS_BEFORE,
    LESS_THAN_FIFTEEN_DAYS_AFTER,
    LESS_THAN_THREEHUNDRED_KILOMETERS,
    NOT_IN_RENEWAL
}
