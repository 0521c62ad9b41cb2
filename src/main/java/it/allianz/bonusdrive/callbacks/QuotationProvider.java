/*
 * Chooses which discount gauge the home screen shows and hands it out through RxJava Observables.
 * A caller first fills in state with the setters: either the customer's discount periods and
 * selected index, or a prospect's single discount and quotation. It then asks for a builder or a
 * built state. Observable.fromCallable defers the work, so the fields are read when the Observable
 * is subscribed, not when it is created. The prospect flag decides which branch getOffers takes.
 * The static methods at the end only record their last value in a shared map keyed by step name.
 */
package it.allianz.bonusdrive.callbacks;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.api.model.Discount;
import it.allianz.bonusdrive.contract.ContractRepository;
import it.allianz.bonusdrive.homecard.HomeCardFactory;
import it.allianz.bonusdrive.homecard.ProspectGaugeFactory;
import it.allianz.bonusdrive.model.Contract;
import it.allianz.bonusdrive.model.DiscountIndicatorState;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.model.Quotation;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenDataWrapper;
import rx.Observable;

/**
 * The home gauge's state: from the customer's discounts (last year and this year) or the
 * prospect's discount and quotation, built by the homecard factories.
 */
public class QuotationProvider {

    /**
     * The last value each step of the offer pipeline passed on, by step.
     */
    private static final Map<String, Object> PIPELINE = new HashMap<>();

    /**
     * The Activity given to the constructor, passed to every factory call.
     */
    private final Context context;
    /**
     * Customer discount periods; when null or empty, customerCard falls back to the sub-line card.
     */
    private Discount[] quotes;
    /**
     * The prospect's discount; when null, prospectGauge returns the base gauge.
     */
    private Discount quote;
    /**
     * May be null; the wrapper then gets a null total premium.
     */
    private Quotation config;
    /**
     * Values outside the bounds of quotes are treated as 0.
     */
    private int selectedIndex;
    /**
     * Set to true by setQuote and buildProspectOffer, set to false by buildCustomerOffer, and read
     * by getOffers.
     */
    private boolean prospect;

    public QuotationProvider(Activity activity) {
        this.context = activity;
    }

    public void setQuotes(Discount[] quotes) {
        this.quotes = quotes;
    }

    /**
     * Setting a prospect quote also switches getOffers to the prospect branch, until
     * buildCustomerOffer is called.
     */
    public void setQuote(Discount quote) {
        this.quote = quote;
        this.prospect = true;
    }

    public void setConfig(Quotation config) {
        this.config = config;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The flag flips when this method is called, not on subscription, so a later getOffers also
     * takes the customer branch; the card itself is chosen only at subscription.
     */
    public Observable<DiscountIndicatorState.Builder> buildCustomerOffer() {
        prospect = false;
        return Observable.fromCallable(this::customerCard);
    }

    public Observable<DiscountIndicatorState.Builder> buildProspectOffer() {
        prospect = true;
        return Observable.fromCallable(this::prospectGauge);
    }

    /**
     * Builds the state from whichever branch was last selected by setQuote, buildCustomerOffer or
     * buildProspectOffer.
     */
    public Observable<DiscountIndicatorState> getOffers() {
        return Observable.fromCallable(() -> (prospect ? prospectGauge() : customerCard()).build());
    }

    /**
     * Accident and exceeded deductible come first; then two periods give the two-button card
     * (frozen when this year, index 1, is shown); one period its own state.
     */
    private DiscountIndicatorState.Builder customerCard() {
        if (quotes == null || quotes.length == 0) {
            return HomeCardFactory.createSubLineCard(context);
        }
        // Example: selectedIndex 3 or -1 with two quotes gives index 0, so the active two-button
        // card is shown unless the contract checks below match.
        int index = selectedIndex >= 0 && selectedIndex < quotes.length ? selectedIndex : 0;
        Discount discount = quotes[index];
        // The contract flags apply only when MainController is initialised and has a session;
        // otherwise both checks are skipped and the card depends on the discounts alone.
        ContractRepository session = MainController.isInitialized() ? MainController.getInstance().getSession() : null;
        Contract contract = session != null ? session.getContractData() : null;
        if (contract != null && contract.accident) {
            return HomeCardFactory.createAccidentCard(context, discount);
        }
        if (contract != null && contract.exceededDeductible) {
            return HomeCardFactory.createExceededDeductibleCard(context, discount);
        }
        // With more than one period, the close and locked flags of the selected discount are not
        // consulted; the factory receives the whole array.
        if (quotes.length > 1) {
            return index == 1 ? HomeCardFactory.createTwoButtonsFrozenCard(context, quotes)
                    : HomeCardFactory.createTwoButtonsActiveCard(context, quotes);
        }
        // close is tested before locked, so a discount with both flags shows the frozen distance
        // card.
        if (discount.close) {
            return HomeCardFactory.createFrozenDistanceCard(context, discount);
        }
        if (discount.locked) {
            return HomeCardFactory.createNotActiveCard(context, discount);
        }
        return HomeCardFactory.createActiveOneButtonCard(context, discount);
    }

    /**
     * The same order of states as the prospect home screen's dialogs.
     */
    private DiscountIndicatorState.Builder prospectGauge() {
        // The session returned here is dereferenced directly, so a session must exist by the time
        // the Observable is subscribed.
        Prospect prospectInfo = SessionManager.getInstance().getSession().getProspect();
        if (quote == null || prospectInfo == null) {
            return ProspectGaugeFactory.buildBaseGauge(context);
        }
        // A missing quotation passes a null total premium into the wrapper, while the factories
        // still receive config itself, possibly null.
        ProspectHomeScreenDataWrapper state = new ProspectHomeScreenDataWrapper(quote,
                config != null ? config.getTotalPremium() : null, prospectInfo);
        if (!state.isMonitoringAvailable()) {
            return ProspectGaugeFactory.buildBaseGauge(context);
        }
        // This is checked before isActive, so thirty days past expiry gives the final result gauge
        // whatever the activity state.
        if (state.isThirtyDaysAfterPolicyExpiration()) {
            return ProspectGaugeFactory.buildFinalResultGauge(context, quote, config);
        }
        // An active state that matches none of the four checks falls through to the discount
        // gauge; the 7-day under-300 km check is reached only when the state is not active.
        if (state.isActive()) {
            if (state.isBetweenPolicyExpiredAndOneMonthAfter()) {
                return ProspectGaugeFactory.buildThirtyDaysAfterExpiryGauge(context, quote, config);
            } else if (state.isForecastOverLimit()) {
                return ProspectGaugeFactory.buildMoreThan20000KmsPerYearGauge(context, quote, config);
            } else if (state.isSevenDaysBeforePolicyExpiration()) {
                return ProspectGaugeFactory.buildLessThan7DaysBeforeRenewalGauge(context, quote, config);
            } else if (state.isActiveUnder300kmIn21Days()) {
                return ProspectGaugeFactory.buildLessThan300KmsMoreThan21DaysGauge(context, quote, config);
            }
        } else if (state.isActiveUnder300kmIn7Days()) {
            return ProspectGaugeFactory.buildLessThan300KmsIn7DaysGauge(context, quote, config);
        }
        return ProspectGaugeFactory.buildDiscountGauge(context, quote, config);
    }

    /**
     * Overwrites any earlier value for the same step, so the map keeps one value per step name.
     */
    private static void pass(String step, Object value) {
        PIPELINE.put(step, value);
    }

    public static void forwardAnalyticsFlag(Boolean flag) { pass("analytics", flag); }

    public static void forwardBiometricFlag(Boolean flag) { pass("biometric", flag); }

    public static void forwardConsentFlag(Boolean flag) { pass("consent", flag); }

    public static void forwardContactFlag(Boolean flag) { pass("contact", flag); }

    public static void forwardLocaleFlag(Boolean flag) { pass("locale", flag); }

    public static void forwardNoticeFlag(Boolean flag) { pass("notice", flag); }

    public static void forwardOfferFlag(Boolean flag) { pass("offer", flag); }

    public static void forwardPromoFlag(Boolean flag) { pass("promo", flag); }

    public static void forwardReminderFlag(Boolean flag) { pass("reminder", flag); }

    public static void forwardSessionFlag(Boolean flag) { pass("session", flag); }

    public static void forwardTermsFlag(Boolean flag) { pass("terms", flag); }

    public static void onFirstFlag(Boolean flag) { pass("first", flag); }

    public static void onSecondFlag(Boolean flag) { pass("second", flag); }

    public static void onThirdFlag(Boolean flag) { pass("third", flag); }

    /**
     * The target Observable is not used; only the value is stored under the step name.
     */
    public static void bindToggle(Observable<?> target, Boolean value) { pass("toggle", value); }

    public static void bindSwitch(Observable<?> target, Boolean value) { pass("switch", value); }

    public static void bindDeviceState(Observable<?> target, Boolean value) { pass("deviceState", value); }

    public static void bindRetryState(Observable<?> target, Boolean value) { pass("retryState", value); }

    public static void bindCounter(Observable<?> target, Integer value) { pass("counter", value); }

    public static void bindIndex(Observable<?> target, Integer value) { pass("index", value); }

    public static void access$3200(Observable<?> target, Boolean value) { pass("setter", value); }

    public static void access$5000(Observable<?> target, Boolean value) { pass("subscriberAlt", value); }

    public static void access$5400(Observable<?> target, Boolean value) { pass("subscriber", value); }

    public static void access$3500(Boolean value) { pass("flag", value); }

    public static void access$4800(Boolean value) { pass("migration", value); }
}
