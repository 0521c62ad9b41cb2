/*
 * Runs the prospect home screen: it loads a gauge configuration, asks for a fast quotation and
 * chooses which popups to show. onCreateView builds a QuotationProvider and subscribes a
 * GaugeConfigSubscriber to its prospect offer. onResume starts loadGaugeConfig when the host is
 * not redirecting and location permission is granted; that logs in with this fragment as listener,
 * onLoginCompleted fetches the quotation, and onResult rebuilds the screen state and picks the
 * popups. Most popups appear once, guarded by seen flags kept in the session's
 * PopupHomescreenState or in PersistenceManager. The paused field stops dialogs while the fragment
 * is not resumed.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BannerPermissionController;
import it.allianz.bonusdrive.MqttSessionHelper;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.devicesync.CheckProspectResponse;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.PopupHomescreenState;
import it.allianz.bonusdrive.callbacks.QuotationProvider;
import it.allianz.bonusdrive.callbacks.ResultListener;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.model.DiscountIndicatorState;
import it.allianz.bonusdrive.model.HomeScreenState;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.model.Quotation;
import app.api.model.LoginStatus;
import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotation.Subscribe;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.authentication.prospect.MonoDeviceActivity;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectActionListener;
import it.allianz.bonusdrive.ui.dialogs.SimpleTwoDialog;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog.Config;
import it.allianz.bonusdrive.ui.homescreen.DrivingStyleIndicator;
import it.allianz.bonusdrive.ui.homescreen.HomeHostCallbacks;
import it.allianz.bonusdrive.ui.homescreen.gauge.GaugeLayout;
import it.allianz.bonusdrive.ui.homescreen.prospect.PolicyExpiration.ExpirationStage;
import it.allianz.bonusdrive.ui.settings.ConfigurationActivity;
import it.allianz.bonusdrive.ui.settings.prospect.PermissionConfigurationActivity;
import it.allianz.bonusdrive.ui.widget.GaugeContentView;
import it.allianz.bonusdrive.ui.widget.ProspectFooterLayout;
import it.allianz.bonusdrive.ui.widget.ProspectHeaderLayout;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.DialogFactory;
import it.allianz.bonusdrive.utilities.FindAAgencyActivity;

import java.lang.ref.WeakReference;

import timber.log.Timber;
import androidx.core.content.ContextCompat;

public class ProspectHomeScreenFragment extends Fragment implements ResultListener, ProspectActionListener {

  /**
   * Applies the received gauge configuration, animating the gauge on the first visit.
   */
  public static class GaugeConfigSubscriber extends rx.Subscriber<DiscountIndicatorState> {

    /**
     * A weak reference, so a pending emission does not keep a destroyed fragment reachable; onNext
     * does nothing once the fragment has been collected.
     */
    private final WeakReference<ProspectHomeScreenFragment> activityRef;

    public GaugeConfigSubscriber(ProspectHomeScreenFragment fragment) {
      activityRef = new WeakReference<>(fragment);
    }

    @Override
    public void onNext(DiscountIndicatorState homeState) {
      Timber.d("Gauge Test config %s", homeState.toString());
      final ProspectHomeScreenFragment fragment = activityRef.get();
      if (fragment != null) {
        // In the flagged branch this task goes to animateGauge. On a first visit it is what starts
        // the quotation load, because loadGaugeConfigIfNeeded skips loading while the first-visit
        // flag is still set.
        final Runnable task = fragment::loadGaugeConfig;
        if (homeState.isFlagged()) {
          fragment.getGaugeLayout().animateGauge(task);
          // Clearing the first-visit flag makes later observeSettings calls build an unflagged
          // offer and lets onResume load directly.
          PersistenceManager.markProspectFirstVisitDone();
        } else {
          Timber.d("Gauge Test config %s", homeState.toString());
          // Unflagged states skip the animation and push the config straight into the gauge,
          // header and footer.
          fragment.getGaugeLayout().setConfig(homeState);
          fragment.applyExtraConfig(homeState.getHomeState());
        }

      }
    }

    @Override
    public void onError(Throwable error) {
      Timber.tag(ContentValues.TAG).e(error, "onError: ");
    }

    @Override
    public void onCompleted() {
      Timber.tag(ContentValues.TAG).i("onCompleted: Sequence complete.");
    }
  }

  private BannerPermissionController screenHelper;
  private ProspectHeaderLayout headerLayout;
  private GaugeLayout gaugeLayout;

  private ProspectFooterLayout footerLayout;
  private ProspectHomeScreenDataWrapper prospectState;
  /**
   * Set in onPause and cleared in onResume. Each dialog helper, handleExpirationStage and the
   * onHomeStateLoaded call check it, so nothing pops up while the fragment is not resumed.
   */
  private boolean paused;
  /**
   * Limits trackExpiringSoon to one call per fragment instance, while the less-than-seven-days
   * dialog itself is still shown on each result.
   */
  private boolean dialogShown;
  /**
   * Read from the session in each onResult. Helpers set a seen flag on it and write it back with
   * setPopupHomeScreenState, so those popups appear only once.
   */
  private PopupHomescreenState flags;
  /**
   * Set by loadGaugeConfig and onLoginCompleted. The expiration dialog builders and the gauge
   * click handler read its expiration date, so it must be set before they run.
   */
  private Prospect policyInfo;
  private QuotationProvider store;

  public GaugeLayout getGaugeLayout() {
    return gaugeLayout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created in onCreate because bindViews, called later from onCreateView, binds views into it.
    screenHelper = new BannerPermissionController(getActivity());
    // The host activity must implement HomeHostCallbacks, or this cast throws ClassCastException.
    HomeHostCallbacks callbacks = (HomeHostCallbacks) getActivity();
    callbacks.prepareFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_prospect_home_screen, container, false);
    bindViews(v);
    // The store must exist before observeSettings subscribes to it.
    store = new QuotationProvider(getActivity());
    observeSettings();
    return v;
  }

  private void bindViews(View view) {
    headerLayout = view.findViewById(R.id.prospect_header_layout);
    gaugeLayout = view.findViewById(R.id.prospect_gauge_layout);
    footerLayout = view.findViewById(R.id.prospect_footer_layout);
    screenHelper.bindViews(view);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with the register call in onResume, so bus click events reach the @Subscribe handlers
    // only while the fragment is resumed.
    EventBus.unregister(this);
    paused = true;
    screenHelper.unregisterListeners();
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.register(this);
    paused = false;
    // While the host is redirecting, no listeners are registered and no load starts.
    if (!((ProspectHomeScreenActivity) getActivity()).isRedirecting()) {
      screenHelper.registerListeners();
      // Runtime permission checks apply only from API 23 (M); on older versions the permission is
      // granted at install, so loading proceeds directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // 0 is PackageManager.PERMISSION_GRANTED. Without the permission the user gets the
        // system-unavailable dialog with an empty message, and the gauge is not loaded.
        boolean permissionOk = ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == 0;
        if (!permissionOk) {
          showDefaultDialog();
        } else {
          loadGaugeConfigIfNeeded();
        }
      } else {
        loadGaugeConfigIfNeeded();
      }
    }
  }

  private void loadGaugeConfigIfNeeded() {
    // Skipped on a first visit, when the animation task handed over by GaugeConfigSubscriber
    // performs the load instead.
    if (!(PersistenceManager.isProspectFirstVisit())) {
      loadGaugeConfig();
    }
  }

  private void observeSettings() {
    // Clears any previous quotes before the prospect offer is built.
    store.setQuotes(null);
    store.buildProspectOffer().map(builder -> {
      builder.setProspect(true);
      // True only on a first visit, which sends onNext into the animation branch (withActive
      // feeds isFlagged).
      builder.withActive(PersistenceManager.isProspectFirstVisit());
      return builder.build();
    }).subscribe(new GaugeConfigSubscriber(this));
  }

  @Override
  public void onLoginCompleted() {
    // The quotation arrives in onResult through this listener. policyInfo is refreshed from the
    // session so the dialog builders see the logged-in prospect.
    MainController.getInstance().fetchFastQuotation(this);
    SessionManager manager = SessionManager.getInstance();
    policyInfo = manager.getSession().getProspect();
  }

  @Override
  public void onResult(DiscountProvider provider, Quotation quotation, String message) {

    // The premium is null when no quotation was returned.
    prospectState = new ProspectHomeScreenDataWrapper(
            provider.getProspectTrip(),
            (quotation != null)? quotation.getTotalPremium() : null,
            policyInfo);

    // Feeds the trip and the quotation into the store and subscribes again. The new emission goes
    // through GaugeConfigSubscriber, whose flag chooses between animating and setting the config.
    store.setQuote(provider.getProspectTrip());
    store.setConfig(quotation);
    store.getOffers().subscribe(new GaugeConfigSubscriber(this));
    SessionManager manager = SessionManager.getInstance();
    flags = manager.getSession().getPopupHomeScreenState();
    Timber.d(prospectState.toString());

    // Runs before the state popup, so a single result can show both an expiration dialog and a
    // state dialog.
    if (this.prospectState != null) {
      handleExpirationStage(prospectState.getPolicyExpirationState());
    }

    // Example: monitoring is available and active, the prospect is not in the post-expiry window,
    // the forecast is not over the limit, expiry is not within seven days, and fewer than 300 km
    // were driven in 21 days. The twenty-one-day branch runs, but that dialog appears only if
    // exactly 21 days have passed.
    if (prospectState.isMonitoringAvailable()) {
      if (prospectState.isActive()) {
        if (prospectState.isBetweenPolicyExpiredAndOneMonthAfter()) {
          Timber.d("showBetweenAfterPolicyExpirationAndUnderThirtyDaysAfterPolicyExpirationState STATE");
          showAfterExpirationDialog();
        } else if (prospectState.isForecastOverLimit()) {
          Timber.d("showMoreThanTwentyThousandKilometerState STATE");
        } else if (prospectState.isSevenDaysBeforePolicyExpiration()) {
          Timber.d("isPolicyExpirationLessThanSevenDays STATE");
          showLessThanSevenDaysDialog();

        } else if (prospectState.isActiveUnder300kmIn21Days()) {
          Timber.d("showAfterTwentyOneDayButLessThanThreeHundredKilometerState STATE");
          // The forecast is formatted into the dialog text as a plain string.
          showTwentyOneDayDialog(provider.getProspectTrip().getForecast());
          AnalyticsTracker.trackDriveMoreResult(prospectState.getDrivenDistance(), prospectState.getDiscount());

        } else {
          Timber.d("showActiveState STATE");
          showActiveDialog();
        }

      } else {
        // Inactive monitoring chooses between the seven/fourteen-day under-300 km popup and the
        // first-access popup.
        if (prospectState.isActiveUnder300kmIn7Days()) {
          Timber.d("showAfterSevenDayButLessThanThreeHundredKilometerState STATE");
          showSevenDayDialog();
          AnalyticsTracker.trackDriveMoreResult(prospectState.getDrivenDistance(), prospectState.getDiscount());
        } else {
          Timber.d("showInactiveState STATE");
          showInactiveDialog();
        }
      }
    } else {
      Timber.d("showMonitoringNotAvailableState STATE");
      showUnavailableDialog();
    }

    // The host is notified only while resumed; the cast requires a ProspectHomeScreenActivity
    // host.
    if (!paused) {
      ((ProspectHomeScreenActivity) getActivity()).onHomeStateLoaded();
    }

  }

  /**
   * Shows at most one dialog per expiration stage, ever, keyed by the enum name in
   * PersistenceManager. The first three stages also need an exact day count, so
   * ONE_MONTH_BEFORE_POLICY_EXPIRED with 29 days left shows nothing and leaves its flag unset.
   */
  private void handleExpirationStage(ExpirationStage policyExpirationState) {

    if (paused) {
      return;
    }

    if (policyExpirationState == null) {
      return;
    }

    Timber.d(policyExpirationState.name());
    int daysUntilPolicyExpires = prospectState.getDaysToPolicyExpiration();
    Timber.tag("ProspectHomeScreen").i("days until expire: %s", daysUntilPolicyExpires);

    switch (policyExpirationState) {
      case POLICY_EXPIRED:
        // Example: stage POLICY_EXPIRED with 0 days left and the flag unset shows the dialog and
        // saves the flag; the next result with the same stage finds the flag true and skips it.
        if (daysUntilPolicyExpires == 0) {
          if (!PersistenceManager.getBooleanFlag(ExpirationStage.POLICY_EXPIRED.name())) {
            showDialog(buildExpiredDialog());
            PersistenceManager.saveTrueFlag(ExpirationStage.POLICY_EXPIRED.name());
          }
        }
        break;
      case ONE_MONTH_BEFORE_POLICY_EXPIRED:
        if (daysUntilPolicyExpires == 30) {
          if (!PersistenceManager.getBooleanFlag(ExpirationStage.ONE_MONTH_BEFORE_POLICY_EXPIRED.name())) {
            showDialog(buildBeforeThirtyDaysDialog());
            PersistenceManager.saveTrueFlag(ExpirationStage.ONE_MONTH_BEFORE_POLICY_EXPIRED.name());
          }
        }
        break;
      case FIFTEEN_DAYS_BEFORE_POLICY_EXPIRED:
        if (daysUntilPolicyExpires == 15) {
          if (!PersistenceManager.getBooleanFlag(ExpirationStage.FIFTEEN_DAYS_BEFORE_POLICY_EXPIRED.name())) {
            showDialog(buildFifteenDaysDialog());
            PersistenceManager.saveTrueFlag(ExpirationStage.FIFTEEN_DAYS_BEFORE_POLICY_EXPIRED.name());
          }
        }
        break;
      // This stage has no day-count condition; only its persisted flag limits it.
      case ONE_MONTH_AFTER_POLICY_EXPIRED:
        if (!PersistenceManager.getBooleanFlag(ExpirationStage.ONE_MONTH_AFTER_POLICY_EXPIRED.name())) {
          showDialog(buildAfterThirtyDaysDialog());
          PersistenceManager.saveTrueFlag(ExpirationStage.ONE_MONTH_AFTER_POLICY_EXPIRED.name());
        }
        break;
      default:
        break;
    }

  }

  private XBoxDialog.Config buildAfterThirtyDaysDialog() {
    final String title = getString(R.string.prospect_policy_expiration_after_thirty_days_dialog_title);
    String text = getString(R.string.prospect_policy_expiration_after_thirty_days_dialog_first_description);
    String button = getString(R.string.prospect_policy_expiration_after_thirty_days_dialog_button);
    return new XBoxDialog.Config(title, text, button);
  }

  private Config buildBeforeThirtyDaysDialog() {
    final String title = getString(R.string.prospect_policy_expiration_before_thirty_days_dialog_title);
    // The expiration date, formatted as dd.MM.yyyy, fills the description's format argument, so
    // policyInfo must not be null here.
    String text = getString(
        R.string.prospect_policy_expiration_before_thirty_days_dialog_first_description,
        DateUtils.formatDateOrEmpty(policyInfo.getExpirationDate(), "dd.MM.yyyy"));
    String button = getString(R.string.prospect_policy_expiration_before_thirty_days_dialog_button);
    return new Config(title, text, button);
  }

  private Config buildExpiredDialog() {
    final String title = getString(R.string.prospect_policy_expired_dialog_title);
    final String text = getString(R.string.prospect_policy_expired_dialog_first_description);
    final String button = getString(R.string.prospect_policy_expired_dialog_button);
    return new Config(title, text, button);
  }

  private Config buildFifteenDaysDialog() {
    // Here the formatted expiration date goes into the title rather than the description.
    final String title = getString(
        R.string.prospect_policy_expiration_before_fifty_days_dialog_title,
        DateUtils.formatDateOrEmpty(policyInfo.getExpirationDate(), "dd.MM.yyyy"));
    final String text = getString(R.string.prospect_policy_expiration_before_fifteen_days_dialog_first_description);
    final String button = getString(R.string.prospect_policy_expiration_before_fifteen_days_dialog_button);
    return new Config(title, text, button);
  }

  private void showDialog(Config dialogConfig) {
    if (!paused) {
      // The click listener is empty, so the button adds no action here beyond what XBoxDialog does
      // on its own.
      XBoxDialog dialog = XBoxDialog.newInstance(dialogConfig, new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
      dialog.show(getFragmentManager(), "dialog");
    }

  }

  private void showUnavailableDialog() {
    // True only when a stage is known and it is anything other than
    // BETWEEN_POLICE_EXPIRED_AND_ONE_MONTH_AFTER. A null stage yields false, and then no dialog is
    // shown.
    boolean betweenPolicyExpiredAndOneMonthAfter =
            prospectState.getPolicyExpirationState() != null
                    && !prospectState.getPolicyExpirationState().equals(ExpirationStage.BETWEEN_POLICE_EXPIRED_AND_ONE_MONTH_AFTER);

    if (!paused && betweenPolicyExpiredAndOneMonthAfter && !flags.getMonitoringDisabledDialogSeen()) {
      SimpleTwoDialog dialog = SimpleTwoDialog.newInstance(DialogFactory.monitoringDisabledDialog());
      dialog.show(getFragmentManager(), "dialog");
      flags.setMonitoringDisabledDialogSeen(true);
      SessionManager.getInstance().setPopupHomeScreenState(flags);
    }
  }

  private void showDefaultDialog() {
    // An empty message gives the generic system-unavailable dialog.
    showStateDialog("");
  }

  @SuppressLint("StringFormatMatches")
  private void showInactiveDialog() {
    // Needs a first access with at least 7 remaining days. For example, 6 remaining days shows
    // nothing and leaves the seen flag unset.
    if (!paused && prospectState.isFirstAccess()
        && prospectState.getRemainingDays() >= 7 && !flags.getFirstAccessDialogSeen()) {
      SimpleTwoDialog dialog = SimpleTwoDialog.newInstance(DialogFactory.firstAccessHomescreenDialog());
      if (getFragmentManager() != null)
        dialog.show(getFragmentManager(), "dialog");
      flags.setFirstAccessDialogSeen(true);
      SessionManager.getInstance().setPopupHomeScreenState(flags);
    }
  }

  private void showActiveDialog() {
    if (!paused) {
      // Reached in the default active state; the dialog shows once per stored seen flag.
      boolean sevenDaysOverThreehundredKmSeen = flags.getSevenDaysOverThreehundredKmDialogSeen();
      if (!sevenDaysOverThreehundredKmSeen) {
        final SimpleTwoDialog dialog =
                SimpleTwoDialog.newInstance(DialogFactory.afterSevenConsecutiveDaysDialog());
        if (getFragmentManager() != null) {
          dialog.show(getFragmentManager(), "dialog");
        }
        flags.setSevenDaysOverThreehundredKmDialogSeen(true);
        SessionManager.getInstance().setPopupHomeScreenState(flags);
      }
    }
  }

  @SuppressLint("StringFormatMatches")
  private void showSevenDayDialog() {
    if (!paused) {
      int passedDays = prospectState.getDaysSinceMonitoringStart();
      Timber.tag("Prospect").i("passed days: %s", passedDays);

      // Two independent triggers share one dialog but use separate flags. At 14 passed days with
      // the extra flag unset, the dialog shows and only the extra flag is set; at 10 days nothing
      // happens.
      boolean showSevenDaysUnder300km = passedDays == 7 && !flags.getSevenDaysUnderThreehundredKmDialogSeen();
      boolean showFourteenDaysUnder300km = passedDays == 14 && !flags.getExtraDialogSeen();

      if (showSevenDaysUnder300km || showFourteenDaysUnder300km) {
        SimpleTwoDialog dialog = SimpleTwoDialog.newInstance(DialogFactory.afterSevenDaysUnder300kmDialog());
        dialog.show(getFragmentManager(), "dialog");
        if (showSevenDaysUnder300km) {
          flags.setSevenDaysUnderThreehundredKmDialogSeen(true);
        }
        if (showFourteenDaysUnder300km) {
          flags.setExtraDialogSeen(true);
        }
        SessionManager.getInstance().setPopupHomeScreenState(flags);
      }
    }
  }

  private void showTwentyOneDayDialog(int forecast) {
    if (!paused) {
      int passedDays = prospectState.getDaysSinceMonitoringStart();
      Timber.tag("Prospect").i("passed days: %s", passedDays);
      // Only exactly day 21 qualifies; day 22 shows nothing even if the flag is unset.
      if (passedDays == 21 && !flags.getTwentyDaysUnderThreehundredKmDialogSeen()) {
        SimpleTwoDialog dialog =
                SimpleTwoDialog.newInstance(DialogFactory.afterTwentyOneDaysUnder300kmDialog(String.valueOf(forecast)));
        dialog.show(getFragmentManager(), "dialog");
        flags.setTwentyDaysUnderThreehundredKmDialogSeen(true);
        SessionManager.getInstance().setPopupHomeScreenState(flags);
      }
    }
  }

  private void showAfterExpirationDialog() {
    Timber.d("showBetweenAfterPolicyExpirationAndUnderThirtyDaysAfterPolicyExpirationState");
    if (!paused) {

      // Reaching the forecast limit or the discount only logs; only the no-discount case shows its
      // one-time dialog.
      if (prospectState.isForecastLimitReached()) {
        Timber.d("isPolicyExpiredAndOverTwentyThousendKilometers");
      } else if (prospectState.isDiscountReached()) {
        Timber.d("isPolicyExpiredAndNormalDiscountReached");
      } else {
        Timber.d("isPolicyExpiredAndNormalWithoutDiscountReached");
        boolean dialogSeen = flags.getBetweenExpirationAndTwentyDaysDialogSeen();
        if (!dialogSeen) {
          final SimpleTwoDialog dialog =
                  SimpleTwoDialog.newInstance(DialogFactory.policyExpiredTwentyDaysDialog());
          if (getFragmentManager() != null) {
            dialog.show(getFragmentManager(), "dialog");
          }
          flags.setBetweenExpirationAndTwentyDaysDialogSeen(true);
          SessionManager.getInstance().setPopupHomeScreenState(flags);
        }
      }
    }
  }

  private void showLessThanSevenDaysDialog() {
    if (!paused) {
      // There is no seen flag here: the dialog is shown on every result in this state while
      // resumed.
      final SimpleTwoDialog dialog =
              SimpleTwoDialog.newInstance(DialogFactory.policyExpiredLessThanSevenDaysDialog());
      if (!dialogShown) {
        MqttSessionHelper.trackExpiringSoon();
        dialogShown = true;
      }
      if (getFragmentManager() != null) {
        dialog.show(getFragmentManager(), "dialog");
      }
    }
  }

  /**
   * Maps the state strings passed to onError onto screens. Five known states open an activity and
   * finish the host; any other state shows the system-unavailable dialog with the given message.
   */
  private void routeToScreen(String state, String message) {
    final Activity activity = getActivity();
    // Returns quietly when the fragment is not attached to an activity.
    if (activity == null) {
      return;
    }
    switch (state) {
      case "CONSENT_AND_CONFIGURATION":
        startActivity(new Intent(activity, ConfigurationActivity.class));
        break;
      case "PERMISSION_CONFIGURATION":
        startActivity(new Intent(activity, PermissionConfigurationActivity.class));
        break;
      case "SWITCH_PROSPECT_TO_CUSTOMER":
        AuthenticationActivity.startForProspectToCustomer(activity);
        break;
      case "ALREADY_ALLIANZ_BONUS_DRIVE_CUSTOMER":
        AuthenticationActivity.startForCustomerLogin(activity);
        break;
      case "MONO_DEVICE":
        startActivity(new Intent(activity, MonoDeviceActivity.class));
        break;
      default:
        showStateDialog(message);
        return;
    }
    // The host activity finishes on every route except the default one, which keeps its dialog.
    activity.finish();
  }

  private void showStateDialog(String message) {
    if (!paused) {
      // Replaces the last result's state with a wrapper built with false, which the gauge click
      // handler then reads.
      prospectState = new ProspectHomeScreenDataWrapper(false);

      final SimpleTwoDialog dialog =
              SimpleTwoDialog.newInstance(DialogFactory.systemUnavailableDialog(getActivity(), message));
      dialog.show(getFragmentManager(), "dialog");
    }
  }


  /**
   * Public because GaugeConfigSubscriber calls it through a method reference. It logs in with the
   * prospect's plate and birth date, and with no prospect in the session nothing happens.
   */
  public void loadGaugeConfig() {
    policyInfo = SessionManager.getInstance().getSession().getProspect();
    if (policyInfo != null) {
      BackendManager.getInstance().loginForFastQuotation(
          policyInfo.getPlate(),
          policyInfo.getBirthDate(),
          this);
    }
  }

  @Override
  public void onAlreadyAllianzMotor(CheckProspectResponse.CustomerAZ customer, String licensePlate) {
    // Each mismatch or already-customer callback shows the generic system-unavailable dialog.
    showDefaultDialog();
  }

  @Override
  public void onStatus(String state) {
    // The status string is passed as the dialog message text.
    showStateDialog(state);
  }

  @Override
  public void onSessionMismatch(LoginStatus status) {
    showDefaultDialog();
  }

  private void openInformation(int remainingDays) {
    AnalyticsTracker.showResultInfo();
    Intent intent = new Intent(getActivity(), InformationActivity.class);
    // The remaining days reach InformationActivity under the REMAINING_DAYS extra.
    intent.putExtra("REMAINING_DAYS", remainingDays);
    startActivity(intent);
  }

  /**
   * Needs the views bound in onCreateView; GaugeConfigSubscriber calls it for unflagged states.
   */
  public void applyExtraConfig(HomeScreenState state) {
    headerLayout.setExtraConfig(state);
    footerLayout.setExtraConfig(state);
  }

  @Subscribe
  public void onConsumeGaugeContentViewResponseEvent(GaugeContentView.ClickEvent event) {
    // Only type 1 is handled, and it is ignored until onResult or showStateDialog has set
    // prospectState.
    if (event.isFrom(GaugeContentView.class)) {
      switch (event.getType()) {
        case 1:
          if (prospectState == null) {
            break;
          }
          // A policy expired more than thirty days ago shows an information dialog with the expiry
          // date; otherwise the information screen opens with the remaining days.
          if (prospectState.isExpiredMoreThanThirtyDaysAgo()) {
            AnalyticsTracker.showAfter15DaysInfo();
            // policyInfo must be set here, or getExpirationDate is called on null.
            String expiryDate = DateUtils.formatExpiryDate(policyInfo.getExpirationDate());
            SimpleTwoDialog dialog = SimpleTwoDialog.newInstance(
                    DialogFactory.informationDialog(
                            getContext(),
                            expiryDate));
            dialog.show(getFragmentManager(), "information_dialog");
          } else {
            openInformation(prospectState.getRemainingDays());
          }
          break;
        default:
          break;
      }
    }
  }

  @Subscribe
  public void onConsumeProspectFooterLayoutClickEvent(ProspectFooterLayout.FooterClickEvent event) {
    if (event.isFrom(ProspectFooterLayout.class)) {
      // Every footer event from ProspectFooterLayout opens the agency finder, whatever its type.
      startActivity(new Intent(getActivity(), FindAAgencyActivity.class));
    }
  }

  @Subscribe
  public void onConsumeProspectHeaderLayoutClickEvent(ProspectHeaderLayout.HeaderIndicatorEvent event) {
    if (event.isFrom(ProspectHeaderLayout.class)) {
      DialogFragment dialog = null;
      // Types 1 and 2 turn the event level into an indicator dialog, type 3 opens the red distance
      // dialog without using the level, and other types show nothing.
      switch (event.getType()) {
        case 1:
          dialog = DrivingStyleIndicator.getDrivingStyle(event.getLevel());
          break;
        case 2:
          dialog = DrivingStyleIndicator.getWhenAndWhereStyle(event.getLevel());
          break;
        case 3:
          dialog = DistanceIndicatorDialog.newInstance(DistanceIndicatorDialog.DistanceType.DISTANCE_RED);
          break;
        default:
          break;
      }
      // Skips showing when no type matched or the fragment has no fragment manager.
      if (dialog != null && getFragmentManager() != null) {
        dialog.show(getFragmentManager(), "dialog_driving_style_indicator");
      }
    }
  }

  @Override
  public void onLicensePlateMismatch() {
    showDefaultDialog();
  }

  @Override
  public void onError(String state, String message) {
    // Every backend error state goes through routeToScreen.
    routeToScreen(state, message);
  }

}
