/*
 * Runs the home screen: it fills the gauge, the driving style indicators and the buttons from
 * DiscountIndicatorState values emitted by a QuotationProvider stream, and lets the user flip
 * between last-year data (selected index 0) and this-year data (index 1). onResume registers for
 * events and fetches the quote and the contract, passing the fragment as the callback. Trips
 * arrive through onLoaded and contract details through onSuccess. The renewal check runs only once
 * both drivingData and result are set, so whichever callback arrives second triggers it.
 * isLastYear, the two stats fields and caption are shared between config emissions, clicks and
 * binding, so their order of updates decides what is shown.
 */
package it.allianz.bonusdrive.ui.homescreen;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.model.ContractDetails;
import app.api.model.Discount;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotation.Subscribe;

import com.android.volley.VolleyError;

import it.allianz.bonusdrive.BannerPermissionController;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.QuotationProvider;
import it.allianz.bonusdrive.callbacks.ResultCallback;
import it.allianz.bonusdrive.contract.ContractRepository;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.model.Contract;
import it.allianz.bonusdrive.model.DiscountIndicatorState;
import it.allianz.bonusdrive.model.DrivingIndicator;
import it.allianz.bonusdrive.model.HomeScreenState;
import it.allianz.bonusdrive.ui.SimpleDialogBuilder;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingAnimators;
import it.allianz.bonusdrive.ui.drivingparameters.FrozenDrivingParametersActivity;
import it.allianz.bonusdrive.ui.homescreen.gauge.GaugeLayout;
import it.allianz.bonusdrive.ui.homescreen.renewal.RenewalDialogFragment;
import it.allianz.bonusdrive.ui.homescreen.renewal.RenewalReminders;
import it.allianz.bonusdrive.ui.widget.GaugeContentView;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.DrivingStyleTips;
import timber.log.Timber;

public class HomeFragment extends Fragment implements DiscountCallback, View.OnClickListener, ResultCallback<ContractDetails> {

    /**
     * Tag used by ConfigSubscriber when it logs through Timber.
     */
    private static final String TAG = HomeFragment.class.getSimpleName();


    private GaugeLayout gaugeLayout;
    private DrivingStyleIndicator brakingIndicator;
    private DrivingStyleIndicator speedLimitIndicator;
    private DrivenDistanceProgressView drivenDistanceView;
    private View drivingStyleLayout;
    private Button drivingStyleButton;
    private Button lastYearButton;

    private Space buttonSpace;


    private TextView prospectTipText;
    private TextView buttonCaption;
    private TextView monitoringPeriodText;
    /**
     * Null until onLoaded runs for the first time; onSuccess checks it to decide whether the
     * renewal dialog can be evaluated yet.
     */
    private DiscountProvider drivingData;

    // Decides which section of driving data is shown and which screen the driving style button opens.
    private boolean isLastYear;

    /**
     * Filled from the primary status of each config and the other field from the secondary status;
     * a null status in a later config keeps the earlier value.
     */
    private DrivingIndicator lastYearStats;
    private DrivingIndicator thisYearStats;

    /**
     * Created in onCreate, bound to the views in onCreateView, and its listeners live only between
     * onResume and onPause.
     */
    private BannerPermissionController viewInjector;

    /**
     * Rebuilt on every onCreateView; its selected index (0 or 1) decides which period the next
     * getOffers emission describes.
     */
    private QuotationProvider dataSource;
    /**
     * Latest contract details from onSuccess, handed to RenewalReminders together with the renewal
     * phase.
     */
    private ContractDetails result;
    /**
     * Makes the automatic switch to this-year data happen at most once per resume; onResume sets
     * it back to false.
     */
    private boolean twoButtonsTriggered;
    /**
     * Kept so that an open renewal dialog can be dismissed before a new one is shown, leaving at
     * most one from this fragment.
     */
    private RenewalDialogFragment renewalDialog;
    /**
     * Text for buttonCaption; it starts from the resource string and is replaced by the config
     * title when one is present.
     */
    private String caption;

    @Override
    public void onResultError() {
    }

    /**
     * Clears the quotes first, so the customer offer is built without trip data; each built state
     * goes through ConfigSubscriber. Called on view creation and again from onFailure when it
     * falls back.
     */
    private void subscribeToConfig() {
        dataSource.setQuotes(null);
        dataSource.buildCustomerOffer().map(DiscountIndicatorState.Builder::build)
                .subscribe(new ConfigSubscriber());
    }

    /**
     * Each emission updates the gauge before applyConfig, so the gauge and the fields show the
     * same state; errors are only logged. A new instance is created for every subscription.
     */
    public class ConfigSubscriber extends rx.Subscriber<DiscountIndicatorState> {
        @Override
        public void onNext(DiscountIndicatorState state) {
            Timber.d(state.toString());
            gaugeLayout.setConfig(state);
            applyConfig(state.getHomeState());
        }

        @Override
        public void onCompleted() {
            Timber.tag(TAG).d("onCompleted: Sequence complete.");
        }

        @Override
        public void onError(Throwable e) {
            Timber.tag(TAG).e(e, "onError: ");
        }
    }

    /**
     * Resets caption to the resource string on every call before applying the config, so a state
     * without a title brings back the default caption. Null fields in the config leave the
     * matching fragment state unchanged.
     */
    private void applyConfig(HomeScreenState config) {
        Activity activity = getActivity();
        if (activity != null) {
            caption = activity.getString(R.string.home_screen_button_caption);
        }
        if (config == null) {
            return;
        }

        if (config.getPrimaryStatus() != null) {
            lastYearStats = config.getPrimaryStatus();
        }
        if (config.getSecondaryStatus() != null) {
            thisYearStats = config.getSecondaryStatus();
        }
        if (config.getButtons() != null) {
            updateButtons(config.getButtons());
        }
        if (config.getTitle() != null) {
            caption = config.getTitle();
        }
        // Driving parameters are switched on or off only when the config carries a confirmed flag
        // and the fragment is attached; onCreateView starts them disabled.
        if (config.getConfirmed() != null && activity != null) {
            ((HomeActivity) activity).setDrivingParametersEnabled(config.getConfirmed());
        }

    }

    /**
     * Example: DISABLED shows a single disabled button with its caption and hides the progress
     * view, the space and the last-year button. TWO_BUTTONS shows both buttons with the space
     * between them, and any other mode shows one enabled button.
     */
    private void updateButtons(HomeScreenState.ButtonMode button) {
        switch (button) {
            case DISABLED:
                drivingStyleButton.setEnabled(false);
                drivenDistanceView.setVisibility(View.GONE);
                buttonSpace.setVisibility(View.GONE);
                lastYearButton.setVisibility(View.GONE);
                drivingStyleButton.setVisibility(View.VISIBLE);
                buttonCaption.setVisibility(View.VISIBLE);
                break;
            case PROGRESS_VIEW:
                drivenDistanceView.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps these views' space in the layout, so the progress
                // view sits where the buttons would be.
                buttonSpace.setVisibility(View.INVISIBLE);
                lastYearButton.setVisibility(View.INVISIBLE);
                drivingStyleButton.setVisibility(View.INVISIBLE);
                drivingStyleButton.setEnabled(true);
                buttonCaption.setVisibility(View.INVISIBLE);
                break;
            case TWO_BUTTONS:
                drivenDistanceView.setVisibility(View.INVISIBLE);
                buttonSpace.setVisibility(View.VISIBLE);
                drivingStyleButton.setVisibility(View.VISIBLE);
                lastYearButton.setVisibility(View.VISIBLE);
                drivingStyleButton.setEnabled(true);
                buttonCaption.setVisibility(View.VISIBLE);
                break;
            default:
                drivenDistanceView.setVisibility(View.GONE);
                buttonSpace.setVisibility(View.GONE);
                lastYearButton.setVisibility(View.GONE);
                drivingStyleButton.setVisibility(View.VISIBLE);
                drivingStyleButton.setEnabled(true);
                buttonCaption.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Runs only with a session and at least two trips outside NOT_IN_RENEWAL. RenewalReminders
     * then decides from the context, the phase and the contract details whether a dialog is due.
     */
    private void showRenewalDialogIfNeeded() {
        ContractRepository service = MainController.getInstance().getSession();
        if (service != null) {
            RenewalPhase state = service.getRenewalState();

            Discount[] trips = drivingData.getTrips();

            if (state != RenewalPhase.NOT_IN_RENEWAL && trips != null && trips.length > 1) {
                // The second trip entry, the same index that showThisYearData selects, decides the
                // distance override. Example: drivenDistance 250 with targetDistance 300 replaces
                // the repository phase with LESS_THAN_THREEHUNDRED_KILOMETERS.
                Discount discount = trips[1];
                if (discount.drivenDistance < discount.targetDistance) {
                    state = RenewalPhase.LESS_THAN_THREEHUNDRED_KILOMETERS;
                }

                if (RenewalReminders.isReminderShown(getContext(), state, result)) {
                    if (renewalDialog != null) {
                        renewalDialog.dismissAllowingStateLoss();
                    }
                    // A new dialog is shown only while the fragment is attached, since it needs
                    // the fragment manager.
                    if (isAdded()) {
                        renewalDialog = RenewalDialogFragment.newInstance();
                        renewalDialog.show(getFragmentManager(), "dialog");
                    }
                }
            }
        }
    }


    /**
     * Any exception from the call chain, such as a missing config or home state, is caught and
     * printed, so binding continues. The flag also stops a loop: showThisYearData binds stats,
     * which calls this method again.
     */
    private void maybeSwitchToThisYear() {
        try {
            if (gaugeLayout.getConfig().getHomeState().getButtons()
                    .equals(HomeScreenState.ButtonMode.TWO_BUTTONS)) {
                if (!twoButtonsTriggered) {
                    twoButtonsTriggered = true;
                    showThisYearData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects index 1 and subscribes to the offers again, so the gauge follows the chosen period.
     * The stats are bound from whatever thisYearStats holds when this method reaches
     * bindDrivingStats.
     */
    private void showThisYearData() {
        dataSource.setSelectedIndex(1);
        dataSource.getOffers().subscribe(new ConfigSubscriber());
        isLastYear = false;

        drivingStyleLayout.setBackgroundResource(R.drawable.driving_style_indicator_layout_frozen);
        lastYearButton.setText(R.string.homescreen_show_this_year_data);
        bindDrivingStats(thisYearStats);
    }

    /**
     * Selects index 0 and mirrors showThisYearData with the last-year background, label and stats.
     * onLoaded calls it after every trip load.
     */
    private void showLastYearData() {
        dataSource.setSelectedIndex(0);
        dataSource.getOffers().subscribe(new ConfigSubscriber());
        isLastYear = true;

        drivingStyleLayout.setBackgroundResource(R.drawable.driving_style_indicator_layout);
        lastYearButton.setText(R.string.homescreen_show_last_year_data);
        bindDrivingStats(lastYearStats);
    }

    /**
     * Stops the blinking that onCreateView starts, and picks the tip text from both levels
     * together.
     */
    private void setIndicatorLevels(int speedLimitLevel, int breakingLevel) {
        int styleTipText = DrivingStyleTips.getStyleTipText(speedLimitLevel, breakingLevel);
        brakingIndicator.setBlinking(false);
        brakingIndicator.setIndicatorLevel(breakingLevel);
        speedLimitIndicator.setBlinking(false);
        speedLimitIndicator.setIndicatorLevel(speedLimitLevel);
        prospectTipText.setText(styleTipText);
    }

    /**
     * Handles user input event on different views. 'driving style' or 'last year'
     * buttons.
     */
    @Override
    public void onClick(View view) {
        // Before either button acts, the frozen flag is set to the opposite of isLastYear.
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            if (isLastYear) {
                activity.setDrivingParametersFrozen(false);
            } else {
                activity.setDrivingParametersFrozen(true);
            }
        }
        // In last-year mode the driving parameters open inside the home activity; otherwise a
        // separate frozen-parameters activity is started.
        if (view.getId() == R.id.home_fragment_driving_style_button) {
            if (isLastYear) {
                if (activity != null) {
                    activity.navigateTo(HomeDestination.DRIVING_PARAMETERS);
                }
            } else {
                startActivity(new Intent(getActivity(), FrozenDrivingParametersActivity.class));
            }
        } else if (view.getId() == R.id.home_fragment_last_year_button) {
            // The last-year button toggles between the two periods.
            if (isLastYear) {
                showThisYearData();
            } else {
                showLastYearData();
            }
        }
    }

    /**
     * Receives events only between onResume and onPause, while the fragment is registered. Event
     * types other than 1 and 2 are ignored.
     */
    @Subscribe
    public void onConsumeGaugeContentViewResponseEvent(GaugeContentView.ClickEvent event) {
        if (event.isFrom(GaugeContentView.class)) {
            int type = event.getType();
            Activity activity = getActivity();
            switch (type) {
                // Type 1 shows the gauge update info dialog.
                case 1:
                    SimpleDialogBuilder.gaugeUpdateInfoDialog(activity).show();
                    break;
                case 2:
                    ContractRepository session = MainController.getInstance().getSession();
                    Contract contract = session != null ? session.getContractData() : null;
                    if (contract == null) {
                        break;
                    }
                    XBoxDialog.Config config = null;
                    // An accident takes precedence over an exceeded deductible; with neither flag
                    // set, or no activity, no dialog is shown.
                    if (contract.accident) {
                        if (activity != null) {
                            config = new XBoxDialog.Config(
                                    activity.getString(R.string.accident_info_popup_title),
                                    activity.getString(R.string.accident_info_popup_message,
                                            contract.accidentNumber),
                                    activity.getString(R.string.accident_info_popup_button));
                        }
                    } else if (contract.exceededDeductible) {
                        if (activity != null) {
                            config = new XBoxDialog.Config(
                                    activity.getString(R.string.detached_info_popup_title),
                                    activity.getString(R.string.detached_info_popup_message),
                                    activity.getString(R.string.accident_info_popup_button));
                        }
                    }
                    if (config != null) {

                        // The dialog button dials the agency phone of the contract captured when
                        // the event was handled.
                        XBoxDialog.newInstance(config, (view) -> {
                            String agencyCode = contract.agency.phone;
                            ExternalIntents.dialPhoneNumber(getContext(), agencyCode);
                        }).show(getFragmentManager(), "accidentDialog");
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so the same controller serves every view this
        // fragment creates.
        viewInjector = new BannerPermissionController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeHostCallbacks host = (HomeHostCallbacks) getActivity();
        if (host != null) {
            // The host is prepared before the layout is inflated.
            host.prepareFragment();
        }
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((HomeActivity) getActivity()).setDrivingParametersEnabled(false);
        viewInjector.bindViews(view);


        gaugeLayout = view.findViewById(R.id.gauge_layout);


        prospectTipText = view.findViewById(R.id.prospect_driving_style_tip);

        drivingStyleLayout = view.findViewById(R.id.driving_style_indicator_layout);
        brakingIndicator = view.findViewById(R.id.driving_style_layout_breaking);
        brakingIndicator.setText(R.string.driving_style_breaking_caption);
        // Both indicators start at level 0 and blink until setIndicatorLevels or onFailure stops
        // them.
        brakingIndicator.setIndicatorLevel(0);
        brakingIndicator.setBlinking(true);

        speedLimitIndicator = view.findViewById(R.id.driving_style_layout_speed_limit);
        speedLimitIndicator.setText(R.string.driving_style_speed_limit_caption);
        speedLimitIndicator.setIndicatorLevel(0);
        speedLimitIndicator.setBlinking(true);

        drivenDistanceView = view.findViewById(R.id.driven_distance_progress_view);


        drivingStyleButton = view.findViewById(R.id.home_fragment_driving_style_button);
        lastYearButton = view.findViewById(R.id.home_fragment_last_year_button);
        buttonCaption = view.findViewById(R.id.button_caption);
        buttonSpace = view.findViewById(R.id.button_space);

        drivingStyleButton.setOnClickListener(this);
        lastYearButton.setOnClickListener(this);

        monitoringPeriodText = view.findViewById(R.id.monitoring_period_text);

        dataSource = new QuotationProvider(getActivity());

        // DISABLED is applied after subscribing, so it overrides any button mode delivered during
        // the subscription itself.
        subscribeToConfig();
        updateButtons(HomeScreenState.ButtonMode.DISABLED);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so gauge click events stop reaching a paused
        // fragment.
        EventBus.unregister(this);
        viewInjector.unregisterListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);
        viewInjector.registerListeners();
        // Nothing is fetched until MainController is initialized. Resetting twoButtonsTriggered
        // lets the automatic switch to this-year data happen again after each resume.
        if (MainController.isInitialized()) {
            twoButtonsTriggered = false;
            MainController.getInstance().fetchQuoteInternal(this, true);

            ContractRepository contractRepository = MainController.getInstance().getSession();
            if (contractRepository != null) {
                contractRepository.fetchContract(this);
            }
        }
    }


    /**
     * Null stats are ignored entirely, so the screen keeps its previous values.
     */
    private void bindDrivingStats(DrivingIndicator stats) {
        if (stats != null) {
            setIndicatorLevels(stats.getSpeedLimitLevel(), stats.getBreakingLevel());

            // Driven distance progress.
            int distance = stats.getDistance();

            // The distance is set directly, and it is animated over 5000 ms only while the
            // progress view is visible, which happens in PROGRESS_VIEW mode.
            drivenDistanceView.setDrivenDistance(distance);
            if (drivenDistanceView.getVisibility() == View.VISIBLE) {
                ObjectAnimator animator = DrivingAnimators.drivenDistanceAnimator(drivenDistanceView, distance);
                animator.setDuration(5000);
                animator.start();
            }

            // Both dates use the day.month.year pattern and fill the monitoring period text.
            String startDate = DateUtils.formatDateOrEmpty(stats.getActivationDate(), "dd.MM.yyyy");
            String endDate = DateUtils.formatDateOrEmpty(stats.getEndDate(), "dd.MM.yyyy");
            // Caption changes from applyConfig appear only at the next bind.
            buttonCaption.setText(caption);
            monitoringPeriodText.setText(getString(R.string.reference_date_gt_300km, startDate, endDate));
            maybeSwitchToThisYear();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // The indicators are reset and the config rebuilt without quotes only when
        // handleCertificateError reports a fallback; other failures change nothing here.
        boolean willFallBack = BackendManager.handleCertificateError(error);

        if (willFallBack) {
            speedLimitIndicator.setIndicatorLevel(0);
            speedLimitIndicator.setBlinking(false);
            brakingIndicator.setIndicatorLevel(0);
            brakingIndicator.setBlinking(false);
            subscribeToConfig();
        }
    }

    @Override
    public void onSuccess(ContractDetails result) {
        // If the trips are not loaded yet, onLoaded runs the renewal check instead.
        this.result = result;
        if (drivingData != null) {
            showRenewalDialogIfNeeded();
        }
    }

    @Override
    public void onLoaded(DiscountProvider data) {
        // Loads that arrive after the fragment is detached are dropped.
        if (isAdded()) {
            this.drivingData = data;

            Discount[] discounts = data.getTrips();
            // The trips are handed to the data source before showLastYearData resubscribes, so the
            // next emission is built from them.
            dataSource.setQuotes(discounts);
            showLastYearData();
            if (result != null) {
                showRenewalDialogIfNeeded();
            }
        }
    }
}
