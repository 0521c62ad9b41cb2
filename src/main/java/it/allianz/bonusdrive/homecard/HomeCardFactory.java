/*
 * Builds the home-screen gauge card for each driving-discount situation: accident, exceeded
 * deductible, active, frozen, not started and a bare sub-line message. Every factory except
 * createSubLineCard fills three builders in the same order (card header, gauge IndicatorState,
 * then home state with DrivingIndicator statuses). It then builds the gauge and home state and
 * attaches them, returning the card still as a builder for the caller to finish. Figures and dates
 * all pass through DrivingMetrics, so a null Discount yields zeros, "-" and today's date instead
 * of failing. The array factories read indices 0 and 1 and need at least two elements.
 */
package it.allianz.bonusdrive.homecard;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.api.model.Discount;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.model.DiscountIndicatorState;
import it.allianz.bonusdrive.model.DrivingIndicator;
import it.allianz.bonusdrive.model.HomeScreenState;
import it.allianz.bonusdrive.model.IndicatorState;
import it.allianz.bonusdrive.utilities.DateUtils;

public class HomeCardFactory {

    /**
     * Accident state: the gauge is pinned at "0" in red with the distance description, and the
     * buttons are disabled. Both DrivingIndicator levels are set to 4, which is what separates it
     * from the exceeded-deductible card at 5.
     */
    public static DiscountIndicatorState.Builder createAccidentCard(Context context, Discount discount) {
        DiscountIndicatorState.Builder card = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gauge = new IndicatorState.Builder();
        HomeScreenState.Builder homeState = new HomeScreenState.Builder();

        // Home card
        card.withTitle(context.getString(R.string.driving_style_rc_auto_title));
        card.withMinValue(0);
        // Counter 30 matches the max passed to clampRoundedDiscount throughout this class, so the
        // clamped labels always stay within the gauge scale.
        card.withCounter(30);
        card.withEnabled(false);
        card.withFlagged(true);
        card.withVisible(false);
        card.withLoaded(false);
        // Indicator state
        gauge.withLabel("0");
        gauge.withCount(1);
        gauge.withLevel(ContextCompat.getColor(context, R.color.percentage_red));
        gauge.withEnabled(true);
        // The description embeds the rounded driven distance, or "-" when it is zero or the
        // discount is null.
        gauge.withDescription(context.getString(R.string.gauge_active_distance_driven_one_row, DrivingMetrics.formatDrivenDistance(discount)));
        gauge.withFlagged(true);
        // The hint shows the last update date as dd.MM.yyyy, falling back to the current date
        // through getUpdateDate when the discount is null.
        gauge.withHint(context.getString(R.string.prospect_gauge_update_info, DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy")));
        gauge.withActive(true);

        // Home state
        homeState.withButtons(HomeScreenState.ButtonMode.DISABLED);
        DrivingIndicator primaryStatus = new DrivingIndicator(discount);
        primaryStatus.setBreakingLevel(4);
        primaryStatus.setSpeedLimitLevel(4);
        homeState.withPrimaryStatus(primaryStatus);
        // The caption's date comes from the session's contract data, not from the discount. If the
        // session or its contract data is null, this chain throws NullPointerException.
        homeState.withTitle(context.getString(R.string.home_screen_accident_button_caption, DateUtils.formatDateOrEmpty(MainController.getInstance().getSession().getContractData().accidentDate, "dd.MM.yyyy")));

        // The gauge and home state are built here while the card stays a builder for the caller to
        // complete.
        card.withIndicator(gauge.build());
        card.withHomeState(homeState.build());

        return card;
    }

    /**
     * Minimal card with only the range, the message and loaded=true. It is the only factory
     * marking its card loaded, and it attaches no title, indicator or home state.
     */
    public static DiscountIndicatorState.Builder createSubLineCard(Context context) {
        DiscountIndicatorState.Builder card = new DiscountIndicatorState.Builder();

        card.withMinValue(0);
        card.withCounter(30);
        card.withLoaded(true);
        card.withMessage(context.getString(R.string.gauge_sub_line));

        return card;
    }

    /**
     * Same layout as the accident card; the differences are indicator levels 5 instead of 4 and a
     * fixed caption with no date.
     */
    public static DiscountIndicatorState.Builder createExceededDeductibleCard(Context context, Discount discount) {
        DiscountIndicatorState.Builder card = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gauge = new IndicatorState.Builder();
        HomeScreenState.Builder homeState = new HomeScreenState.Builder();

        // Home card
        card.withTitle(context.getString(R.string.driving_style_rc_auto_title));
        card.withMinValue(0);
        card.withCounter(30);
        card.withEnabled(false);
        card.withFlagged(true);
        card.withVisible(false);
        card.withLoaded(false);
        // Indicator state
        gauge.withLabel("0");
        gauge.withCount(1);
        gauge.withLevel(ContextCompat.getColor(context, R.color.percentage_red));
        gauge.withEnabled(true);
        gauge.withDescription(context.getString(R.string.gauge_active_distance_driven_one_row, DrivingMetrics.formatDrivenDistance(discount)));
        gauge.withFlagged(true);
        gauge.withHint(context.getString(R.string.prospect_gauge_update_info, DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy")));
        gauge.withActive(true);

        // Home state
        homeState.withButtons(HomeScreenState.ButtonMode.DISABLED);
        DrivingIndicator primaryStatus = new DrivingIndicator(discount);
        primaryStatus.setBreakingLevel(5);
        primaryStatus.setSpeedLimitLevel(5);
        homeState.withPrimaryStatus(primaryStatus);
        homeState.withTitle(context.getString(R.string.home_screen_exceded_deductible_button_caption));

        card.withIndicator(gauge.build());
        card.withHomeState(homeState.build());

        return card;
    }

    /**
     * Expects activeCard[0] as the active discount and activeCard[1] as the pending one; a shorter
     * array throws ArrayIndexOutOfBoundsException. The primary indicator receives both discounts
     * and is forced ACTIVE, while the secondary wraps only the pending one, forced FROZEN.
     */
    public static DiscountIndicatorState.Builder createTwoButtonsActiveCard(Context context, Discount[] activeCard) {
        Discount active = activeCard[0];
        Discount pending = activeCard[1];
        DiscountIndicatorState.Builder card = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gauge = new IndicatorState.Builder();
        HomeScreenState.Builder homeState = new HomeScreenState.Builder();

        // Home card
        card.withTitle(context.getString(R.string.driving_style_rc_auto_title));
        // Min value and label share the same clamped figure. A rounded discount of 12 gives 12 and
        // "12", 45 gives 30 and "30", and -2 or a null discount gives 0 and "0".
        card.withMinValue(DrivingMetrics.clampRoundedDiscount(active, 30));
        card.withCounter(30);
        card.withEnabled(false);
        card.withFlagged(true);
        card.withVisible(false);
        card.withLoaded(false);
        // Indicator state
        gauge.withLabel(String.valueOf(DrivingMetrics.clampRoundedDiscount(active, 30)));
        gauge.withCount(1);
        // Active and frozen cards use the blue colour resource with the gauge disabled; the
        // accident and deductible cards use red with it enabled.
        gauge.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gauge.withEnabled(false);
        gauge.withDescription(context.getString(R.string.gauge_active_distance_driven_one_row, DrivingMetrics.formatDrivenDistance(active)));
        gauge.withFlagged(true);
        gauge.withHint(context.getString(R.string.prospect_gauge_update_info, DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(active), "dd.MM.yyyy")));
        gauge.withActive(true);

        // Home state
        homeState.withButtons(HomeScreenState.ButtonMode.TWO_BUTTONS);
        DrivingIndicator primaryStatus = new DrivingIndicator(active, pending);
        primaryStatus.setForced(true);
        primaryStatus.setStatus(DrivingIndicator.Status.ACTIVE);
        DrivingIndicator secondaryStatus = new DrivingIndicator(pending);
        secondaryStatus.setStatus(DrivingIndicator.Status.FROZEN);
        secondaryStatus.setForced(true);
        homeState.withPrimaryStatus(primaryStatus);
        homeState.withSecondaryStatus(secondaryStatus);
        // Confirmed is set here, but createTwoButtonsFrozenCard and createPlainOneButtonCard leave
        // it unset.
        homeState.withConfirmed(true);

        // The caption is set only when driven distance is below target, for example 300 against
        // 500. At 500 against 500 no title is set here.
        if(DrivingMetrics.isBelowTarget(active)) {
            homeState.withTitle(context.getString(R.string.home_screen_less_than_target_distance_button_caption));
        }

        card.withIndicator(gauge.build());
        card.withHomeState(homeState.build());

        return card;
    }

    /**
     * Frozen variant of the two-button card with the same gauge as the active one. The primary
     * wraps only frozenCard[0], forced with no explicit status, and the secondary wraps
     * frozenCard[1] as FROZEN. Neither confirmation nor a title is set, and the array needs at
     * least two elements.
     */
    public static DiscountIndicatorState.Builder createTwoButtonsFrozenCard(Context context, Discount[] frozenCard) {
        Discount active = frozenCard[0];
        Discount pending = frozenCard[1];
        DiscountIndicatorState.Builder card = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gauge = new IndicatorState.Builder();
        HomeScreenState.Builder homeState = new HomeScreenState.Builder();

        // Home card
        card.withTitle(context.getString(R.string.driving_style_rc_auto_title));
        card.withMinValue(DrivingMetrics.clampRoundedDiscount(active, 30));
        card.withCounter(30);
        card.withEnabled(false);
        card.withFlagged(true);
        card.withVisible(false);
        card.withLoaded(false);
        // Indicator state
        gauge.withLabel(String.valueOf(DrivingMetrics.clampRoundedDiscount(active, 30)));
        gauge.withCount(1);
        gauge.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gauge.withEnabled(false);
        gauge.withDescription(context.getString(R.string.gauge_active_distance_driven_one_row, DrivingMetrics.formatDrivenDistance(active)));
        gauge.withFlagged(true);
        gauge.withHint(context.getString(R.string.prospect_gauge_update_info, DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(active), "dd.MM.yyyy")));
        gauge.withActive(true);

        // Home state
        homeState.withButtons(HomeScreenState.ButtonMode.TWO_BUTTONS);
        DrivingIndicator primaryStatus = new DrivingIndicator(active);
        primaryStatus.setForced(true);
        homeState.withPrimaryStatus(primaryStatus);
        DrivingIndicator secondaryStatus = new DrivingIndicator(pending);
        secondaryStatus.setForced(true);
        secondaryStatus.setStatus(DrivingIndicator.Status.FROZEN);
        homeState.withSecondaryStatus(secondaryStatus);

        card.withIndicator(gauge.build());
        card.withHomeState(homeState.build());

        return card;
    }

    /**
     * activeArray[0] is the active discount and activeArray[1] is passed beside it to the primary
     * indicator, so the array needs two elements. One button, primary forced ACTIVE, confirmed,
     * and the same below-target caption rule as the two-button active card.
     */
    public static DiscountIndicatorState.Builder createOneButtonActiveCard(Context context, Discount[] activeArray) {
        Discount active = activeArray[0];
        Discount last = activeArray[1];
        DiscountIndicatorState.Builder card = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gauge = new IndicatorState.Builder();
        HomeScreenState.Builder homeState = new HomeScreenState.Builder();

        // Home card
        card.withTitle(context.getString(R.string.driving_style_rc_auto_title));
        card.withMinValue(DrivingMetrics.clampRoundedDiscount(active, 30));
        card.withCounter(30);
        card.withEnabled(false);
        card.withFlagged(true);
        card.withVisible(false);
        card.withLoaded(false);
        // Indicator state
        gauge.withLabel(String.valueOf(DrivingMetrics.clampRoundedDiscount(active, 30)));
        gauge.withCount(1);
        gauge.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gauge.withEnabled(false);
        gauge.withDescription(context.getString(R.string.gauge_active_distance_driven_one_row, DrivingMetrics.formatDrivenDistance(active)));
        gauge.withFlagged(true);
        gauge.withHint(context.getString(R.string.prospect_gauge_update_info, DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(active), "dd.MM.yyyy")));
        gauge.withActive(true);

        // Home state
        homeState.withButtons(HomeScreenState.ButtonMode.ONE_BUTTON);
        DrivingIndicator primaryStatus = new DrivingIndicator(active, last);
        primaryStatus.setStatus(DrivingIndicator.Status.ACTIVE);
        primaryStatus.setForced(true);
        homeState.withPrimaryStatus(primaryStatus);
        homeState.withConfirmed(true);

        if(DrivingMetrics.isBelowTarget(active)) {
            homeState.withTitle(context.getString(R.string.home_screen_less_than_target_distance_button_caption));
        }

        card.withIndicator(gauge.build());
        card.withHomeState(homeState.build());

        return card;
    }

    /**
     * Single-discount, one-button card whose primary indicator is forced with no explicit status,
     * confirmation or title.
     */
    public static DiscountIndicatorState.Builder createPlainOneButtonCard(Context context, Discount active) {
        DiscountIndicatorState.Builder card = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gauge = new IndicatorState.Builder();
        HomeScreenState.Builder homeState = new HomeScreenState.Builder();

        // Home card
        card.withTitle(context.getString(R.string.driving_style_rc_auto_title));
        card.withMinValue(DrivingMetrics.clampRoundedDiscount(active, 30));
        card.withCounter(30);
        card.withEnabled(false);
        card.withFlagged(true);
        card.withVisible(false);
        card.withLoaded(false);
        // Indicator state
        gauge.withLabel(String.valueOf(DrivingMetrics.clampRoundedDiscount(active, 30)));
        gauge.withCount(1);
        gauge.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gauge.withEnabled(false);
        gauge.withDescription(context.getString(R.string.gauge_active_distance_driven_one_row, DrivingMetrics.formatDrivenDistance(active)));
        gauge.withFlagged(true);
        gauge.withHint(context.getString(R.string.prospect_gauge_update_info, DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(active), "dd.MM.yyyy")));
        gauge.withActive(true);

        // Home state
        homeState.withButtons(HomeScreenState.ButtonMode.ONE_BUTTON);
        DrivingIndicator primaryStatus = new DrivingIndicator(active);
        primaryStatus.setForced(true);
        homeState.withPrimaryStatus(primaryStatus);

        card.withIndicator(gauge.build());
        card.withHomeState(homeState.build());

        return card;
    }

    /**
     * Frozen-distance card, the only factory here that sets the card visible. It replaces the
     * gauge description with a caption built from the frozen-distance string and marks the gauge
     * inactive. Its home state has two buttons and confirmation but no DrivingIndicator at all.
     */
    public static DiscountIndicatorState.Builder createFrozenDistanceCard(Context context, Discount active) {
        DiscountIndicatorState.Builder card = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gauge = new IndicatorState.Builder();
        HomeScreenState.Builder homeState = new HomeScreenState.Builder();

        // Home card
        card.withTitle(context.getString(R.string.driving_style_rc_auto_title));
        card.withMinValue(DrivingMetrics.clampRoundedDiscount(active, 30));
        card.withCounter(30);
        card.withEnabled(false);
        card.withFlagged(true);
        card.withVisible(true);
        card.withLoaded(false);
        // Indicator state
        gauge.withLabel(String.valueOf(DrivingMetrics.clampRoundedDiscount(active, 30)));
        gauge.withCount(1);
        gauge.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gauge.withEnabled(false);
        gauge.withCaption(context.getString(R.string.gauge_frozen_distance_driven, DrivingMetrics.formatDrivenDistance(active)));
        gauge.withFlagged(true);
        gauge.withHint(context.getString(R.string.prospect_gauge_update_info, DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(active), "dd.MM.yyyy")));
        gauge.withActive(false);

        // Home state
        homeState.withButtons(HomeScreenState.ButtonMode.TWO_BUTTONS);
        homeState.withConfirmed(true);

        card.withIndicator(gauge.build());
        card.withHomeState(homeState.build());

        return card;
    }

    /**
     * Not-started state: the card is unflagged and the gauge splits into a code row above and a
     * text row below, around a label giving the distance still to drive. The home state uses
     * progress-view buttons and a NOT_STARTED primary indicator.
     */
    public static DiscountIndicatorState.Builder createNotActiveCard(Context context, Discount discount) {
        DiscountIndicatorState.Builder card = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gauge = new IndicatorState.Builder();
        HomeScreenState.Builder homeState = new HomeScreenState.Builder();

        // Home card
        card.withTitle(context.getString(R.string.driving_style_rc_auto_title));
        card.withMinValue(0);
        card.withCounter(30);
        card.withEnabled(false);
        card.withFlagged(false);
        card.withVisible(false);
        card.withLoaded(false);
        // Indicator state
        gauge.withCode(context.getString(R.string.gauge_not_active_distance_driven_above));
        // Uses rounded values: target 500 and driven 320 give "180", and a null discount gives 0 -
        // 0, so "0".
        gauge.withLabel(String.valueOf(DrivingMetrics.getTargetDistance(discount) - DrivingMetrics.getDrivenDistance(discount)));
        // Count is 2 only here, the one gauge setting both a code and a text row; every other
        // gauge uses 1.
        gauge.withCount(2);
        gauge.withText(context.getString(R.string.gauge_not_active_distance_driven_below));
        gauge.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gauge.withEnabled(false);
        gauge.withFlagged(true);
        gauge.withHint(context.getString(R.string.prospect_gauge_update_info, DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy")));
        gauge.withActive(true);

        // Home state
        homeState.withButtons(HomeScreenState.ButtonMode.PROGRESS_VIEW);
        homeState.withConfirmed(true);
        DrivingIndicator primaryStatus = new DrivingIndicator(discount);
        primaryStatus.setStatus(DrivingIndicator.Status.NOT_STARTED);
        homeState.withPrimaryStatus(primaryStatus);

        card.withIndicator(gauge.build());
        card.withHomeState(homeState.build());

        return card;
    }

    /**
     * Single-discount active card: the primary indicator is ACTIVE but, unlike the other ACTIVE
     * cases, not forced. Confirmed, one button, and no below-target caption.
     */
    public static DiscountIndicatorState.Builder createActiveOneButtonCard(Context context, Discount discount) {
        DiscountIndicatorState.Builder card = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gauge = new IndicatorState.Builder();
        HomeScreenState.Builder homeState = new HomeScreenState.Builder();

        // Home card
        card.withTitle(context.getString(R.string.driving_style_rc_auto_title));
        card.withMinValue(DrivingMetrics.clampRoundedDiscount(discount, 30));
        card.withCounter(30);
        card.withEnabled(false);
        card.withFlagged(true);
        card.withVisible(false);
        card.withLoaded(false);
        // Indicator state
        gauge.withLabel(String.valueOf(DrivingMetrics.clampRoundedDiscount(discount, 30)));
        gauge.withCount(1);
        gauge.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gauge.withEnabled(false);
        gauge.withDescription(context.getString(R.string.gauge_active_distance_driven_one_row, DrivingMetrics.formatDrivenDistance(discount)));
        gauge.withFlagged(true);
        gauge.withHint(context.getString(R.string.prospect_gauge_update_info, DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy")));
        gauge.withActive(true);

        // Home state
        homeState.withConfirmed(true);
        homeState.withButtons(HomeScreenState.ButtonMode.ONE_BUTTON);
        DrivingIndicator primaryStatus = new DrivingIndicator(discount);
        primaryStatus.setStatus(DrivingIndicator.Status.ACTIVE);
        homeState.withPrimaryStatus(primaryStatus);

        card.withIndicator(gauge.build());
        card.withHomeState(homeState.build());
        return card;
    }
}
