/*
 * Builds the prospect home-screen gauge for each monitoring scenario as a DiscountIndicatorState
 * builder. Each scenario method creates three builders: the outer gauge (title, range start,
 * counter, flags), an inner IndicatorState for the label, distance and last-update hint, and a
 * HomeScreenState for footer title, button text and the ProspectHomeScreenDataWrapper. The inner
 * states are built and attached to the outer builder, which is returned unbuilt. The only shared
 * input beyond the parameters is the prospect read from the SessionManager singleton's session. A
 * missing quotation is tolerated through extractScore and formatScore, which turn it into a "-"
 * label.
 */
package it.allianz.bonusdrive.homecard;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.api.model.Discount;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.DiscountIndicatorState;
import it.allianz.bonusdrive.model.HomeScreenState;
import it.allianz.bonusdrive.model.IndicatorState;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.model.Quotation;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenDataWrapper;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.TextFormatUtils;
import timber.log.Timber;

/**
 * Holds only static methods and no fields, so separate calls share nothing except the session
 * prospect each scenario method reads for itself.
 */
public class ProspectGaugeFactory {

    /**
     * Returns a minimal builder with range start 0, counter 10, the sub-line message and loaded
     * set to true, but no title, color, inner indicator or home state. Unlike the scenario methods
     * below it reads no discount, quotation or session, so a Context is its only requirement.
     */
    public static DiscountIndicatorState.Builder buildBaseGauge(Context context){

        DiscountIndicatorState.Builder builder = new DiscountIndicatorState.Builder();

        builder.withMinValue(0);
        builder.withCounter(10);
        builder.withLoaded(true);
        builder.withMessage(context.getString(R.string.gauge_sub_line));

        return builder;

    }

    /**
     * Builds a shown, enabled gauge whose range starts at 0 and whose label is the quoted premium,
     * paired with a dismissible home state whose title embeds the prospect's expiration date. No
     * button mode is set on this home state.
     */
    public static DiscountIndicatorState.Builder buildMoreThan20000KmsPerYearGauge(Context context, Discount discount, Quotation quotation){
        // The debug log only tags which scenario was built; nothing in this class reads the text
        // back.
        Timber.d("###################################   Prospect G   -   MoreThan20000kmsPerYear (8.7)");

        DiscountIndicatorState.Builder discountIndicatorStateBuilder = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gaugeStateBuilder = new IndicatorState.Builder();
        HomeScreenState.Builder homeScreenStateBuilder = new HomeScreenState.Builder();

        discountIndicatorStateBuilder.withTitle(context.getString(R.string.driving_style_guage_title));
        discountIndicatorStateBuilder.withMessage(context.getString(R.string.gauge_sub_line));
        // The range start is fixed at 0 here whatever the discount holds, unlike the variants that
        // pass the discount through clampRoundedDiscount.
        discountIndicatorStateBuilder.withMinValue(0);
        discountIndicatorStateBuilder.withCounter(10);
        discountIndicatorStateBuilder.withEnabled(true);
        discountIndicatorStateBuilder.withFlagged(true);
        discountIndicatorStateBuilder.withVisible(true);
        // In every scenario method of this class, loaded false goes with enabled, flagged and
        // visible all true and with a home state whose loading is true; the hidden variants invert
        // all of these. Keep that pairing when adding a scenario.
        discountIndicatorStateBuilder.withLoaded(false);

        // The discount's update date is rendered with the numeric pattern dd.MM.yyyy (two-digit
        // day and month, four-digit year, joined by dots) and later fills the placeholder of the
        // update hint.
        String lastUpdate = DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy");
        // With a null quotation this is null; formatScore then shows "-" as the label while the
        // wrapper below receives the null itself.
        Integer totalPremium = extractScore(quotation);

        gaugeStateBuilder.withLabel(formatScore(totalPremium));
        gaugeStateBuilder.withCount(0);
        gaugeStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gaugeStateBuilder.withFlagged(false);

        // Context.getString with a format argument substitutes the formatted driven distance into
        // the placeholder of the distance string resource.
        gaugeStateBuilder.withDescription(context.getString(R.string.prospect_gauge_driven_distance_string, DrivingMetrics.formatDrivenDistance(discount)));
        gaugeStateBuilder.withFlagged(true);
        gaugeStateBuilder.withHint(context.getString(R.string.prospect_gauge_update_info, lastUpdate));
        gaugeStateBuilder.withActive(true);

        // The prospect comes from the singleton session, not from the parameters. It has to be
        // non-null here, because its expiration date is read for both the home title and the
        // footer button label.
        Prospect prospect = SessionManager.getInstance().getSession().getProspect();
        ProspectHomeScreenDataWrapper prospectHomeScreenDataWrapper = new ProspectHomeScreenDataWrapper(discount, totalPremium, prospect);

        homeScreenStateBuilder.withLoading(true);
        homeScreenStateBuilder.withProspect(prospectHomeScreenDataWrapper);
        homeScreenStateBuilder.withDismissible(true);
        // This title uses the pattern dd MMMM yyyy with a full month name, unlike the numeric
        // pattern of the gauge hint.
        homeScreenStateBuilder.withTitle(context.getString(R.string.prospect_home_screen_more_than_twenty_thousand_kilometers_footer_message,
                DateUtils.formatDateOrEmpty(prospect.getExpirationDate(), "dd MMMM yyyy")));
        homeScreenStateBuilder.withMessage(TextFormatUtils.getFooterButtonLabel(prospect.getExpirationDate()));

        // The inner gauge and home states are built only after all of their setters have run, so
        // these two attachments must stay at the end; the outer builder goes back unbuilt for the
        // caller to finish.
        discountIndicatorStateBuilder.withIndicator(gaugeStateBuilder.build());
        discountIndicatorStateBuilder.withHomeState(homeScreenStateBuilder.build());

        return discountIndicatorStateBuilder;

    }

    /**
     * Shares the gauge content of the distance variant, premium label plus distance and hint, but
     * starts the range at the value clampRoundedDiscount derives from the discount. Its home state
     * is not dismissible, shows one button and uses a fixed title with no date.
     */
    public static DiscountIndicatorState.Builder buildDiscountGauge(Context context, Discount discount, Quotation quotation){
        Timber.d("###################################   Prospect H   -   Discount (8.3)");

        DiscountIndicatorState.Builder discountIndicatorStateBuilder = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gaugeStateBuilder = new IndicatorState.Builder();
        HomeScreenState.Builder homeScreenStateBuilder = new HomeScreenState.Builder();

        discountIndicatorStateBuilder.withTitle(context.getString(R.string.driving_style_guage_title));
        discountIndicatorStateBuilder.withMessage(context.getString(R.string.gauge_sub_line));
        // Here the outer builder also gets the blue level color, which
        // buildMoreThan20000KmsPerYearGauge sets only on the inner gauge.
        discountIndicatorStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        // The min value here is the result of DrivingMetrics.clampRoundedDiscount with 10, the same
        // 10 that is passed as the counter. Keep the two in step if either changes.
        discountIndicatorStateBuilder.withMinValue(DrivingMetrics.clampRoundedDiscount(discount, 10));
        discountIndicatorStateBuilder.withCounter(10);
        discountIndicatorStateBuilder.withEnabled(true);
        discountIndicatorStateBuilder.withFlagged(true);
        discountIndicatorStateBuilder.withVisible(true);
        discountIndicatorStateBuilder.withLoaded(false);

        String lastUpdate = DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy");
        Integer totalPremium = extractScore(quotation);

        gaugeStateBuilder.withLabel(formatScore(totalPremium));
        gaugeStateBuilder.withCount(0);
        gaugeStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));

        gaugeStateBuilder.withDescription(context.getString(R.string.prospect_gauge_driven_distance_string, DrivingMetrics.formatDrivenDistance(discount)));
        gaugeStateBuilder.withFlagged(true);
        gaugeStateBuilder.withHint(context.getString(R.string.prospect_gauge_update_info, lastUpdate));
        gaugeStateBuilder.withActive(true);

        // The session prospect must be non-null, since its expiration date supplies the footer
        // button label two steps later.
        Prospect prospect = SessionManager.getInstance().getSession().getProspect();
        ProspectHomeScreenDataWrapper prospectHomeScreenDataWrapper = new ProspectHomeScreenDataWrapper(discount,totalPremium,prospect);

        homeScreenStateBuilder.withLoading(true);
        homeScreenStateBuilder.withProspect(prospectHomeScreenDataWrapper);
        homeScreenStateBuilder.withMessage(TextFormatUtils.getFooterButtonLabel(prospect.getExpirationDate()));
        homeScreenStateBuilder.withTitle(context.getString(R.string.prospect_home_screen_between_policy_expiration_and_thirty_days_after_footer_message));
        // ONE_BUTTON is set explicitly; the dismissible variants leave the button mode to whatever
        // default the builder has.
        homeScreenStateBuilder.withButtons(HomeScreenState.ButtonMode.ONE_BUTTON);

        discountIndicatorStateBuilder.withIndicator(gaugeStateBuilder.build());
        discountIndicatorStateBuilder.withHomeState(homeScreenStateBuilder.build());

        return discountIndicatorStateBuilder;

    }

    /**
     * Same outer gauge and inner content as buildDiscountGauge, with the discount-derived range
     * start and premium label. Its home state adds a footer text and uses the final-result title.
     */
    public static DiscountIndicatorState.Builder buildFinalResultGauge(Context context, Discount discount, Quotation quotation){
        Timber.d("###################################   Prospect B   -   FinalResult (8.13)");

        DiscountIndicatorState.Builder discountIndicatorStateBuilder = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gaugeStateBuilder = new IndicatorState.Builder();
        HomeScreenState.Builder homeScreenStateBuilder = new HomeScreenState.Builder();

        discountIndicatorStateBuilder.withTitle(context.getString(R.string.driving_style_guage_title));
        discountIndicatorStateBuilder.withMessage(context.getString(R.string.gauge_sub_line));
        discountIndicatorStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        discountIndicatorStateBuilder.withMinValue(DrivingMetrics.clampRoundedDiscount(discount, 10));
        discountIndicatorStateBuilder.withCounter(10);
        discountIndicatorStateBuilder.withEnabled(true);
        discountIndicatorStateBuilder.withFlagged(true);
        discountIndicatorStateBuilder.withVisible(true);
        discountIndicatorStateBuilder.withLoaded(false);

        // Formatted once and reused only for the hint; an update date that fails to format affects
        // nothing but that hint text.
        String lastUpdate = DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy");

        Integer totalPremium = extractScore(quotation);

        gaugeStateBuilder.withLabel(formatScore(totalPremium));
        gaugeStateBuilder.withCount(0);
        gaugeStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));

        gaugeStateBuilder.withDescription(context.getString(R.string.prospect_gauge_driven_distance_string, DrivingMetrics.formatDrivenDistance(discount)));
        gaugeStateBuilder.withFlagged(true);
        gaugeStateBuilder.withHint(context.getString(R.string.prospect_gauge_update_info, lastUpdate));
        gaugeStateBuilder.withActive(true);

        // The prospect is dereferenced for the button label at the end of this method, so a
        // session without a prospect fails there.
        Prospect prospect = SessionManager.getInstance().getSession().getProspect();
        ProspectHomeScreenDataWrapper prospectHomeScreenDataWrapper = new ProspectHomeScreenDataWrapper(discount, totalPremium, prospect);

        homeScreenStateBuilder.withProspect(prospectHomeScreenDataWrapper);
        homeScreenStateBuilder.withFooter(context.getString(R.string.prospect_between_policy_expired_and_thirty_days_after_and_discount_reached));
        homeScreenStateBuilder.withButtons(HomeScreenState.ButtonMode.ONE_BUTTON);
        homeScreenStateBuilder.withTitle(context.getString(R.string.prospect_home_screen_final_result));
        homeScreenStateBuilder.withLoading(true);
        homeScreenStateBuilder.withMessage(TextFormatUtils.getFooterButtonLabel(prospect.getExpirationDate()));

        discountIndicatorStateBuilder.withIndicator(gaugeStateBuilder.build());
        discountIndicatorStateBuilder.withHomeState(homeScreenStateBuilder.build());

        return discountIndicatorStateBuilder;

    }

    /**
     * Builds the disabled case. The outer gauge is not enabled, flagged or visible, is marked
     * loaded and gets no sub-line message. The inner gauge carries only the active and visible
     * flags, with no label, description or hint.
     */
    public static DiscountIndicatorState.Builder buildThirtyDaysAfterExpiryGauge(Context context, Discount discount, Quotation quotation){
        Timber.d("###################################   Prospect A   -   ThirtyDaysAfterPolicyExpiration (8.14)");

        DiscountIndicatorState.Builder discountIndicatorStateBuilder = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gaugeStateBuilder = new IndicatorState.Builder();
        HomeScreenState.Builder homeScreenStateBuilder = new HomeScreenState.Builder();

        discountIndicatorStateBuilder.withTitle(context.getString(R.string.driving_style_guage_title));
        discountIndicatorStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        discountIndicatorStateBuilder.withMinValue(0);
        discountIndicatorStateBuilder.withCounter(10);
        discountIndicatorStateBuilder.withEnabled(false);
        discountIndicatorStateBuilder.withFlagged(false);
        discountIndicatorStateBuilder.withVisible(false);
        discountIndicatorStateBuilder.withLoaded(true);

        // Only this method sets visible on the inner gauge; the other scenario methods rely on the
        // builder's default for that field.
        gaugeStateBuilder.withActive(true);
        gaugeStateBuilder.withVisible(true);

        Prospect prospect = SessionManager.getInstance().getSession().getProspect();
        // The premium is still extracted, although no label shows it, because the wrapper takes it
        // together with the discount and prospect.
        Integer totalPremium = extractScore(quotation);

        ProspectHomeScreenDataWrapper prospectHomeScreenDataWrapper = new ProspectHomeScreenDataWrapper(discount, totalPremium, prospect);

        homeScreenStateBuilder.withProspect(prospectHomeScreenDataWrapper);
        // DISABLED buttons and loading false match the hidden gauge. The footer button label is
        // still derived from the expiration date, so the prospect must be non-null here too.
        homeScreenStateBuilder.withButtons(HomeScreenState.ButtonMode.DISABLED);
        homeScreenStateBuilder.withLoading(false);
        homeScreenStateBuilder.withFooter(context.getString(R.string.prospect_monitoring_disabled_driving_style_tips_off_off));
        homeScreenStateBuilder.withMessage(TextFormatUtils.getFooterButtonLabel(prospect.getExpirationDate()));
        homeScreenStateBuilder.withTitle(context.getString(R.string.prospect_home_screen_monitoring_disabled_footer_message));

        discountIndicatorStateBuilder.withIndicator(gaugeStateBuilder.build());
        discountIndicatorStateBuilder.withHomeState(homeScreenStateBuilder.build());

        return discountIndicatorStateBuilder;

    }

    /**
     * Keeps a full, shown gauge with range start 0 and the premium label, but the distance
     * description receives a literal "-" instead of the formatted driven distance, so the
     * discount's distance is never read in this scenario.
     */
    public static DiscountIndicatorState.Builder buildLessThan7DaysBeforeRenewalGauge(Context context, Discount discount, Quotation quotation){
        Timber.d("###################################   Prospect D   -   LessThan7DaysBeforePolicyRenewal (8.9)");

        DiscountIndicatorState.Builder discountIndicatorStateBuilder = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gaugeStateBuilder = new IndicatorState.Builder();
        HomeScreenState.Builder homeScreenStateBuilder = new HomeScreenState.Builder();

        discountIndicatorStateBuilder.withTitle(context.getString(R.string.driving_style_guage_title));
        discountIndicatorStateBuilder.withMessage(context.getString(R.string.gauge_sub_line));
        discountIndicatorStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        discountIndicatorStateBuilder.withMinValue(0);
        discountIndicatorStateBuilder.withCounter(10);
        discountIndicatorStateBuilder.withEnabled(true);
        discountIndicatorStateBuilder.withFlagged(true);
        discountIndicatorStateBuilder.withVisible(true);
        discountIndicatorStateBuilder.withLoaded(false);

        // The discount is still consulted for the update date even though the distance is not
        // shown.
        String lastUpdate = DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy");

        Integer totalPremium = extractScore(quotation);

        gaugeStateBuilder.withLabel(formatScore(totalPremium));
        gaugeStateBuilder.withCount(0);
        gaugeStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gaugeStateBuilder.withDescription(context.getString(R.string.prospect_gauge_driven_distance_string, "-"));
        gaugeStateBuilder.withFlagged(true);
        gaugeStateBuilder.withHint(context.getString(R.string.prospect_gauge_update_info, lastUpdate));
        gaugeStateBuilder.withActive(true);

        // The prospect is only handed to the wrapper; the footer button text is a fixed string, so
        // its expiration date is not read and a null prospect reaches the wrapper unchanged.
        Prospect prospect = SessionManager.getInstance().getSession().getProspect();
        ProspectHomeScreenDataWrapper prospectHomeScreenDataWrapper = new ProspectHomeScreenDataWrapper(discount, totalPremium, prospect);

        homeScreenStateBuilder.withLoading(true);
        homeScreenStateBuilder.withFooter(context.getString(R.string.prospect_seven_days_before_policy_expired_driving_style_tips_off_off));
        // A fixed agency-search label replaces the expiration-based label that
        // getFooterButtonLabel gives in the other scenarios.
        homeScreenStateBuilder.withMessage(context.getString(R.string.prospect_home_screen_footer_button_find_a_agency));
        homeScreenStateBuilder.withTitle(context.getString(R.string.prospect_home_Screen_policy_expired_in_less_than_seven_days_footer_text));
        homeScreenStateBuilder.withProspect(prospectHomeScreenDataWrapper);
        homeScreenStateBuilder.withButtons(HomeScreenState.ButtonMode.ONE_BUTTON);

        discountIndicatorStateBuilder.withIndicator(gaugeStateBuilder.build());
        discountIndicatorStateBuilder.withHomeState(homeScreenStateBuilder.build());

        return discountIndicatorStateBuilder;

    }

    /**
     * Builds a hidden, loaded outer gauge whose inner gauge has count 3 and uses the getMaxDays
     * value as its label instead of the premium. The premium moves to the home state's subtitle.
     */
    public static DiscountIndicatorState.Builder buildLessThan300KmsIn7DaysGauge(Context context, Discount discount, Quotation quotation){
        Timber.d("###################################   Prospect I   -   LessThan300kmsIn7Days (8.8)");

        DiscountIndicatorState.Builder discountIndicatorStateBuilder = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gaugeStateBuilder = new IndicatorState.Builder();
        HomeScreenState.Builder homeScreenStateBuilder = new HomeScreenState.Builder();

        discountIndicatorStateBuilder.withTitle(context.getString(R.string.driving_style_guage_title));
        discountIndicatorStateBuilder.withMessage(context.getString(R.string.gauge_sub_line));
        discountIndicatorStateBuilder.withMinValue(0);
        discountIndicatorStateBuilder.withCounter(10);
        discountIndicatorStateBuilder.withEnabled(false);
        discountIndicatorStateBuilder.withFlagged(false);
        discountIndicatorStateBuilder.withVisible(false);
        discountIndicatorStateBuilder.withLoaded(true);

        String lastUpdate = DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy");

        // The code text is the still-other string here, while buildFirstSevenDaysOfMonitoringGauge
        // uses the above-distance string for the same field.
        gaugeStateBuilder.withCode(context.getString(R.string.prospect_gauge_still_other_text));
        // String.valueOf turns the getMaxDays result into label text, so a result of 7 becomes
        // "7".
        gaugeStateBuilder.withLabel(String.valueOf(DrivingMetrics.getMaxDays(discount)));
        gaugeStateBuilder.withCount(3);
        gaugeStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gaugeStateBuilder.withText(context.getString(R.string.gauge_not_active_distance_driven_below));

        gaugeStateBuilder.withDescription(context.getString(R.string.prospect_gauge_driven_distance_string, DrivingMetrics.formatDrivenDistance(discount)));
        gaugeStateBuilder.withFlagged(true);
        gaugeStateBuilder.withHint(context.getString(R.string.prospect_gauge_update_info, lastUpdate));
        gaugeStateBuilder.withActive(true);

        // The prospect must be non-null, because the footer button label below is derived from its
        // expiration date.
        Prospect prospect = SessionManager.getInstance().getSession().getProspect();
        Integer totalPremium = extractScore(quotation);
        ProspectHomeScreenDataWrapper prospectHomeScreenDataWrapper = new ProspectHomeScreenDataWrapper(discount, totalPremium, prospect);

        homeScreenStateBuilder.withLoading(false);
        homeScreenStateBuilder.withProspect(prospectHomeScreenDataWrapper);
        homeScreenStateBuilder.withMessage(TextFormatUtils.getFooterButtonLabel(prospect.getExpirationDate()));
        // The price string receives the formatted premium, so a quotation with premium 850 shows
        // "850" and a null quotation shows "-".
        homeScreenStateBuilder.withSubtitle(context.getString(R.string.prospect_homescreen_price_text, formatScore(totalPremium)));

        discountIndicatorStateBuilder.withIndicator(gaugeStateBuilder.build());
        discountIndicatorStateBuilder.withHomeState(homeScreenStateBuilder.build());

        return discountIndicatorStateBuilder;

    }

    /**
     * Variant with the agency footer and a title that embeds the clampRoundedDiscount result. The
     * min value also follows the discount.
     */
    public static DiscountIndicatorState.Builder buildLessThan300KmsMoreThan21DaysGauge(Context context, Discount discount, Quotation quotation){
        // Unlike the other variant built around the 300 km case, this one keeps the gauge shown,
        // enabled and not yet loaded, with the premium label and the driven distance.
        Timber.d("###################################   Prospect J   -   LessThan300kmsMoreThan21Days (8.8)");

        DiscountIndicatorState.Builder discountIndicatorStateBuilder = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gaugeStateBuilder = new IndicatorState.Builder();
        HomeScreenState.Builder homeScreenStateBuilder = new HomeScreenState.Builder();

        discountIndicatorStateBuilder.withTitle(context.getString(R.string.driving_style_guage_title));
        discountIndicatorStateBuilder.withMessage(context.getString(R.string.gauge_sub_line));
        discountIndicatorStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        // The same clampRoundedDiscount call with 10 is repeated for the home-state title below.
        // Change both together so the title and the gauge start agree.
        discountIndicatorStateBuilder.withMinValue(DrivingMetrics.clampRoundedDiscount(discount, 10));
        discountIndicatorStateBuilder.withCounter(10);
        discountIndicatorStateBuilder.withEnabled(true);
        discountIndicatorStateBuilder.withFlagged(true);
        discountIndicatorStateBuilder.withVisible(true);
        discountIndicatorStateBuilder.withLoaded(false);

        String lastUpdate = DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy");

        Integer totalPremium = extractScore(quotation);

        gaugeStateBuilder.withLabel(formatScore(totalPremium));
        gaugeStateBuilder.withCount(0);
        gaugeStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));

        gaugeStateBuilder.withDescription(context.getString(R.string.prospect_gauge_driven_distance_string, DrivingMetrics.formatDrivenDistance(discount)));
        gaugeStateBuilder.withFlagged(true);
        gaugeStateBuilder.withHint(context.getString(R.string.prospect_gauge_update_info, lastUpdate));
        gaugeStateBuilder.withActive(true);

        // The prospect only reaches the wrapper here, since the button text is the fixed agency
        // label.
        Prospect prospect = SessionManager.getInstance().getSession().getProspect();
        ProspectHomeScreenDataWrapper prospectHomeScreenDataWrapper = new ProspectHomeScreenDataWrapper(discount, totalPremium, prospect);

        homeScreenStateBuilder.withProspect(prospectHomeScreenDataWrapper);
        homeScreenStateBuilder.withMessage(context.getString(R.string.prospect_home_screen_footer_button_find_a_agency));
        homeScreenStateBuilder.withLoading(true);
        // String.valueOf turns the clampRoundedDiscount result into title text, so a result of 6
        // fills the placeholder with "6".
        homeScreenStateBuilder.withTitle(context.getString(R.string.prospect_home_screen_normal_state_footer_message_twentyone_days_under_three_hundred_kilometers, String.valueOf(DrivingMetrics.clampRoundedDiscount(discount, 10))));
        homeScreenStateBuilder.withButtons(HomeScreenState.ButtonMode.ONE_BUTTON);

        discountIndicatorStateBuilder.withIndicator(gaugeStateBuilder.build());
        discountIndicatorStateBuilder.withHomeState(homeScreenStateBuilder.build());

        return discountIndicatorStateBuilder;

    }

    /**
     * Has the shape of buildLessThan7DaysBeforeRenewalGauge: range start 0, premium label and a
     * literal "-" for the distance. Its home state has no footer and reuses the title string of
     * buildDiscountGauge with the agency button text.
     */
    public static DiscountIndicatorState.Builder buildFinalResultLessThan300KmsGauge(Context context, Discount discount, Quotation quotation){
        Timber.d("###################################   Prospect E   -   FinalResultLessThan300kms (8.10)");

        DiscountIndicatorState.Builder discountIndicatorStateBuilder = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gaugeStateBuilder = new IndicatorState.Builder();
        HomeScreenState.Builder homeScreenStateBuilder = new HomeScreenState.Builder();

        discountIndicatorStateBuilder.withTitle(context.getString(R.string.driving_style_guage_title));
        discountIndicatorStateBuilder.withMessage(context.getString(R.string.gauge_sub_line));
        discountIndicatorStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        discountIndicatorStateBuilder.withMinValue(0);
        discountIndicatorStateBuilder.withCounter(10);
        discountIndicatorStateBuilder.withEnabled(true);
        discountIndicatorStateBuilder.withFlagged(true);
        discountIndicatorStateBuilder.withVisible(true);
        discountIndicatorStateBuilder.withLoaded(false);

        String lastUpdate = DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy");
        Integer totalPremium = extractScore(quotation);

        gaugeStateBuilder.withLabel(formatScore(totalPremium));
        gaugeStateBuilder.withCount(0);
        gaugeStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));

        // A literal "-" again replaces the formatted driven distance, so this variant never shows
        // the discount's distance.
        gaugeStateBuilder.withDescription(context.getString(R.string.prospect_gauge_driven_distance_string, "-"));
        gaugeStateBuilder.withFlagged(true);
        gaugeStateBuilder.withHint(context.getString(R.string.prospect_gauge_update_info, lastUpdate));
        gaugeStateBuilder.withActive(true);

        // The prospect is passed to the wrapper without being dereferenced, because the message is
        // a fixed string.
        Prospect prospect = SessionManager.getInstance().getSession().getProspect();
        ProspectHomeScreenDataWrapper prospectHomeScreenDataWrapper = new ProspectHomeScreenDataWrapper(discount, totalPremium, prospect);

        homeScreenStateBuilder.withProspect(prospectHomeScreenDataWrapper);
        homeScreenStateBuilder.withMessage(context.getString(R.string.prospect_home_screen_footer_button_find_a_agency));
        homeScreenStateBuilder.withTitle(context.getString(R.string.prospect_home_screen_between_policy_expiration_and_thirty_days_after_footer_message));
        homeScreenStateBuilder.withLoading(true);
        homeScreenStateBuilder.withButtons(HomeScreenState.ButtonMode.ONE_BUTTON);

        discountIndicatorStateBuilder.withIndicator(gaugeStateBuilder.build());
        discountIndicatorStateBuilder.withHomeState(homeScreenStateBuilder.build());

        return discountIndicatorStateBuilder;

    }

    /**
     * Combines the discount-derived range start of buildDiscountGauge with the dismissible home
     * state of buildMoreThan20000KmsPerYearGauge, but its title is a fixed string with no date,
     * and no button mode is set.
     */
    public static DiscountIndicatorState.Builder buildFinalResultMoreThan20000KmsGauge(Context context, Discount discount, Quotation quotation){
        Timber.d("###################################   Prospect C   -   FinalResultMoreThan20000kmsPerYear (8.13)");

        DiscountIndicatorState.Builder discountIndicatorStateBuilder = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gaugeStateBuilder = new IndicatorState.Builder();
        HomeScreenState.Builder homeScreenStateBuilder = new HomeScreenState.Builder();

        discountIndicatorStateBuilder.withTitle(context.getString(R.string.driving_style_guage_title));
        discountIndicatorStateBuilder.withMessage(context.getString(R.string.gauge_sub_line));
        discountIndicatorStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        discountIndicatorStateBuilder.withMinValue(DrivingMetrics.clampRoundedDiscount(discount, 10));
        discountIndicatorStateBuilder.withCounter(10);
        discountIndicatorStateBuilder.withEnabled(true);
        discountIndicatorStateBuilder.withFlagged(true);
        discountIndicatorStateBuilder.withVisible(true);
        discountIndicatorStateBuilder.withLoaded(false);

        String lastUpdate = DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy");

        Integer totalPremium = extractScore(quotation);

        gaugeStateBuilder.withLabel(formatScore(totalPremium));
        gaugeStateBuilder.withCount(0);
        gaugeStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));

        gaugeStateBuilder.withDescription(context.getString(R.string.prospect_gauge_driven_distance_string, DrivingMetrics.formatDrivenDistance(discount)));
        gaugeStateBuilder.withFlagged(true);
        gaugeStateBuilder.withHint(context.getString(R.string.prospect_gauge_update_info, lastUpdate));
        gaugeStateBuilder.withActive(true);

        // The prospect must be non-null for the button label derived from its expiration date.
        Prospect prospect = SessionManager.getInstance().getSession().getProspect();
        ProspectHomeScreenDataWrapper prospectHomeScreenDataWrapper = new ProspectHomeScreenDataWrapper(discount, totalPremium, prospect);

        homeScreenStateBuilder.withLoading(true);
        homeScreenStateBuilder.withProspect(prospectHomeScreenDataWrapper);
        homeScreenStateBuilder.withDismissible(true);
        homeScreenStateBuilder.withTitle(context.getString(R.string.prospect_home_screen_final_result_more_than_twenty_kilometers_per_year_footer_message));
        homeScreenStateBuilder.withMessage(TextFormatUtils.getFooterButtonLabel(prospect.getExpirationDate()));

        discountIndicatorStateBuilder.withIndicator(gaugeStateBuilder.build());
        discountIndicatorStateBuilder.withHomeState(homeScreenStateBuilder.build());

        return discountIndicatorStateBuilder;

    }

    /**
     * Like buildLessThan300KmsIn7DaysGauge it hides the outer gauge and shows getMaxDays with
     * count 3 on the inner gauge, with the premium in the home subtitle. Its code text differs,
     * and the outer builder gets no level color.
     */
    public static DiscountIndicatorState.Builder buildFirstSevenDaysOfMonitoringGauge(Context context, Discount discount, Quotation quotation){
        Timber.d("###################################   Prospect F   -   FirstSevenDaysOfMonitoring (8.2)");

        DiscountIndicatorState.Builder discountIndicatorStateBuilder = new DiscountIndicatorState.Builder();
        IndicatorState.Builder gaugeStateBuilder = new IndicatorState.Builder();
        HomeScreenState.Builder homeScreenStateBuilder = new HomeScreenState.Builder();

        discountIndicatorStateBuilder.withTitle(context.getString(R.string.driving_style_guage_title));
        discountIndicatorStateBuilder.withMessage(context.getString(R.string.gauge_sub_line));
        discountIndicatorStateBuilder.withMinValue(0);
        discountIndicatorStateBuilder.withCounter(10);
        discountIndicatorStateBuilder.withEnabled(false);
        discountIndicatorStateBuilder.withFlagged(false);
        discountIndicatorStateBuilder.withVisible(false);
        discountIndicatorStateBuilder.withLoaded(true);

        gaugeStateBuilder.withCode(context.getString(R.string.gauge_not_active_distance_driven_above));
        gaugeStateBuilder.withText(context.getString(R.string.gauge_not_active_distance_driven_below));
        // Turned into text with String.valueOf, as in the 7-day variant, so the label shows the
        // getMaxDays number rather than the premium.
        gaugeStateBuilder.withLabel(String.valueOf(DrivingMetrics.getMaxDays(discount)));
        gaugeStateBuilder.withCount(3);
        gaugeStateBuilder.withLevel(ContextCompat.getColor(context, R.color.allianz_blue));
        gaugeStateBuilder.withFlagged(false);

        gaugeStateBuilder.withDescription(context.getString(R.string.prospect_gauge_driven_distance_string, DrivingMetrics.formatDrivenDistance(discount)));
        gaugeStateBuilder.withFlagged(true);
        // The update date is formatted inline here instead of through a lastUpdate local, with the
        // same dd.MM.yyyy pattern as the other hints.
        gaugeStateBuilder.withHint(context.getString(R.string.prospect_gauge_update_info, DateUtils.formatDateOrEmpty(DrivingMetrics.getUpdateDate(discount), "dd.MM.yyyy")));
        gaugeStateBuilder.withActive(true);

        // The prospect must be non-null, since its expiration date supplies the footer button
        // label below.
        Prospect prospect = SessionManager.getInstance().getSession().getProspect();
        Integer totalPremium = extractScore(quotation);
        ProspectHomeScreenDataWrapper prospectHomeScreenDataWrapper = new ProspectHomeScreenDataWrapper(discount, totalPremium, prospect);

        homeScreenStateBuilder.withLoading(false);
        // A null quotation makes this subtitle show "-" through formatScore, while the wrapper
        // still receives the null premium.
        homeScreenStateBuilder.withSubtitle(context.getString(R.string.prospect_homescreen_price_text, formatScore(totalPremium)));
        homeScreenStateBuilder.withProspect(prospectHomeScreenDataWrapper);
        homeScreenStateBuilder.withMessage(TextFormatUtils.getFooterButtonLabel(prospect.getExpirationDate()));

        discountIndicatorStateBuilder.withIndicator(gaugeStateBuilder.build());
        discountIndicatorStateBuilder.withHomeState(homeScreenStateBuilder.build());

        return discountIndicatorStateBuilder;

    }

    /**
     * Lets every scenario method accept a missing quotation by returning null instead of calling
     * into it. That null then reaches both formatScore and the wrapper's constructor.
     */
    private static Integer extractScore(Quotation quotation) {
        return quotation != null ? quotation.getTotalPremium() : null;
    }

    // Shows "-" when no premium is available.
    private static String formatScore(Integer totalPremium) {
        // Any present premium is printed as its plain integer form, so 1200 becomes "1200" with no
        // grouping or currency sign.
        return totalPremium == null ? "-" : String.valueOf(totalPremium);
    }
}
