/*
 * Shows the selected contract's vehicle, policy and box cards, loads live contract details through
 * a ContractRepository and reacts to each callback it gets back. onCreateView takes the selected
 * quote from MainController and fills the static cards. onViewCreated builds the repository once
 * and starts a refresh, whose outcome arrives in onSuccess, onResultError, onException,
 * onServerError or onLoginStatus. The home button appears only for active details and publishes
 * the contract; onPublishData stores the session and, after location checks for participating
 * users, leaves the activity. The flags activationPending, ssoErrorPending and ssoErrorShown carry
 * state across callbacks, retries and resumes.
 */
package it.allianz.bonusdrive.ui.myprofile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import app.api.callback.SessionListener;
import app.api.model.ContractDetails;
import app.api.model.LoginStatus;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.ProgressDialogFragment;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.ResultCallback;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks2.ErrorListener;
import it.allianz.bonusdrive.connectivity.MobileDataListener;
import it.allianz.bonusdrive.connectivity.NetworkStateMonitor;
import it.allianz.bonusdrive.contract.ContractRepository;
import it.allianz.bonusdrive.contract.ContractRepositoryImpl;
import it.allianz.bonusdrive.model.AuthenticationData;
import it.allianz.bonusdrive.model.Contract;
import it.allianz.bonusdrive.model.SmaasHelper;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.dialogs.CensioFailedDialog;
import it.allianz.bonusdrive.ui.dialogs.CustomDialogFragment;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.ui.findmycar.CarStorage;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;
import it.allianz.bonusdrive.ui.settings.prospect.PermissionConfigurationActivity;
import it.allianz.bonusdrive.ui.tutorial.InstallationTutorialActivity;
import it.allianz.bonusdrive.ui.tutorial.anomalyCheckList.NotActiveObuCheckListActivity;
import it.allianz.bonusdrive.ui.widget.OfflineView;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.DeviceUtils;
import it.allianz.bonusdrive.utilities.DialogFactory;
import timber.log.Timber;

/**
 * The fragment passes itself as the listener for box-card actions, repository results, mobile-data
 * changes and session and error callbacks, so all of them land on this one instance.
 */
public class ContractDetailFragment extends ProgressDialogFragment
        implements
        ObuContractInfoLayout.ObuActionListener,
        ResultCallback<ContractDetails>, MobileDataListener, SessionListener, ErrorListener {

    /**
     * Captured in onCreateView and read by every later callback, so onCreateView must run before
     * onViewCreated builds the repository from it.
     */
    private Contract contract;

    private Button homeButton;
    private ObuContractInfoLayout obuInfoLayout;
    private ContractRepository contractRepository;
    private CensioFailedDialog activationFailedDialog;
    private OfflineView offlineView;
    /**
     * Set on the first onLoginStatus and never cleared here; once true, Retry calls
     * fetchContractDetails instead of a full refresh.
     */
    private boolean activationPending = false;

    // callbacks

    private View.OnClickListener homeClickListener = v -> {
        // Progress is shown before publishing; onPublishData or onPublishError hides it again.
        AnalyticsTracker.trackStyleDiscover();
        showProgress();
        contractRepository.publishContract(this);
    };

    private View.OnClickListener retryListener = v -> {
        offlineView.hide();
        // Hides the offline view first. A retry after a login status asks only for details, while
        // any earlier failure repeats the whole refresh with progress.
        if (activationPending) {
            retryDetails();
        } else {
            loadContractDetails();
        }
    };

    /**
     * ssoErrorPending is cleared on dismiss, so only a resume before that shows the dialog
     * again. ssoErrorShown prevents two dialogs at once and is reset on dismiss.
     */
    private boolean ssoErrorPending = false;
    private boolean ssoErrorShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract_detail, container, false);

        // The selected quote must already be set, as ContractSelectionFragment does with
        // selectQuote before asking for the detail screen; contract is dereferenced on the next
        // lines with no null check.
        contract = MainController.getInstance().getSelectedQuote();

        Timber.d(contract.toString());
        CarStorage.setSaveKey(contract.number);

        String title = getString(R.string.my_profile_select_contract_title, MainController.getInstance().getQuoteOptions().name);
        ((TextView) view.findViewById(R.id.my_profile_select_contract_title)).setText(title);

        ContractInfoLayout vehicleInfo = view.findViewById(R.id.contract_detail_vehicle_info);
        vehicleInfo.setDetail(ContractDetail.forVehicle(contract.model, contract.licensePlate));

        ContractInfoLayout policyInfo = view.findViewById(R.id.contract_detail_policy_info);
        // The expiration date is formatted as day.month.year, the same pattern that onSuccess
        // sends to analytics.
        policyInfo.setDetail(ContractDetail.forPolicy(
                contract.number,
                DateUtils.formatDateOrEmpty(contract.expirationDate, "dd.MM.yyyy")
        ));

        obuInfoLayout = view.findViewById(R.id.contract_detail_obu_info);
        // The box card is cleared and the home button hidden until onSuccess decides them from
        // fresh details.
        obuInfoLayout.resetDetail();
        homeButton = view.findViewById(R.id.contract_detail_home_button);
        homeButton.setVisibility(View.GONE);
        homeButton.setOnClickListener(homeClickListener);

        AgencyBanner agencyBanner = view.findViewById(R.id.agency_banner);
        agencyBanner.setAgency(contract.agency);

        offlineView = view.findViewById(R.id.offline_view);
        offlineView.setOnRetryButtonListener(retryListener);

        return view;
    }

    private XBoxDialog.Config activationInfoDialog() {
        return new XBoxDialog.Config(
                getString(R.string.activation_info_title),
                getString(R.string.activation_info_message),
                getString(R.string.activation_info_button)
        );
    }

    private XBoxDialog.Config installationInfoDialog() {
        return new XBoxDialog.Config(
                getString(R.string.installation_info_title),
                getString(R.string.installation_info_message),
                getString(R.string.installation_info_button)
        );
    }

    private XBoxDialog.Config daysLeftActivationDialog() {
        return new XBoxDialog.Config(
                getString(R.string.days_left_activation_info_title),
                getString(R.string.days_left_activation_info_message),
                getString(R.string.days_left_activation_info_button)
        );
    }

    private XBoxDialog.Config daysLeftInstallationDialog() {
        return new XBoxDialog.Config(
                getString(R.string.days_left_not_installed_title),
                getString(R.string.days_left_not_installed_message),
                getString(R.string.days_left_not_installed_button)
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkStateMonitor.getInstance().removeMobileDataListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateMonitor.getInstance().addMobileDataListener(this);

        if (ssoErrorPending) {
            showSsoError();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The repository and the SMAAS dialog check are created only once per fragment instance;
        // when the view is recreated, the existing repository is reused.
        if(contractRepository == null) {
            UserData session = SessionManager.getInstance().getSession();
            contractRepository = new ContractRepositoryImpl(getActivity(), contract, SmaasHelper.isParticipant(session));
            SmaasHelper.showDialogIfNeeded(getActivity(), getFragmentManager(), false);
        }

        // Runs on every view creation, so a returning view always reloads its details.
        loadContractDetails();
    }

    private void loadContractDetails() {
        // Progress is hidden by onSuccess, onResultError, onException or onServerError.
        // onLoginStatus does not hide it, and its retryDetails call continues under the same
        // progress.
        showProgress();
        contractRepository.refreshContract(contract, this);
    }

    private void retryDetails() {
        // Shows no progress of its own. From onLoginStatus it runs under the progress already
        // shown by loadContractDetails; from the retry button it runs with none.
        contractRepository.fetchContractDetails(this);
    }

    // #1 Open dialog give info about activation status
    @Override
    public void openActivationInfo() {
        // The button listener is empty, so pressing it does nothing beyond what XBoxDialog does by
        // itself.
        XBoxDialog.newInstance(activationInfoDialog(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no-op
            }
        }).show(getFragmentManager(), "dialog");
    }

    @Override
    public void openActivationGuide() {
    }

    // #3 open checklist
    @Override
    public void openVerificationChecklist() {
        openNotActiveObuChecklist();
    }

    // #4 open checklist from dialog
    @Override
    public void openChecklistInfo() {
        // Reuses the activation info text, but here the button opens the checklist.
        XBoxDialog.newInstance(activationInfoDialog(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotActiveObuChecklist();
            }
        }).show(getFragmentManager(), "dialog");
    }

    // #5 open installation help dialog
    @Override
    public void openInstallationHelp() {
        XBoxDialog.newInstance(installationInfoDialog(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstallationTutorial();
            }
        }).show(getFragmentManager(), "dialog");
    }

    // #6 open installation tutorial
    @Override
    public void openInstallationTutorial() {
        startInstallationTutorial();
    }

    // #7 open dialog with days left details
    @Override
    public void openDaysLeftDetails() {
        // The days-left dialog's button dials customer service.
        XBoxDialog.newInstance(daysLeftActivationDialog(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomerService();
            }
        }).show(getFragmentManager(), "dialog");
    }

    // #8 open dialog about the box not being installed
    @Override
    public void onNotInstalledValueClick() {
        XBoxDialog.newInstance(daysLeftInstallationDialog(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstallationTutorial();
            }
        }).show(getFragmentManager(), "dialog");
    }

    // HELPERS

    public void openNotActiveObuChecklist() {
        startActivity(new Intent(getActivity(), NotActiveObuCheckListActivity.class));
    }

    private void startInstallationTutorial() {
        startActivity(new Intent(getActivity(), InstallationTutorialActivity.class));
    }

    private void showActivationFailedDialog() {
        // A new non-cancellable dialog is made on each call, and the field keeps only the latest
        // one.
        activationFailedDialog = new CensioFailedDialog();
        activationFailedDialog.setCancelable(false);
        activationFailedDialog.show(getFragmentManager(), "censioActivationFailedDialogFragment");
    }

    private void showOfflineView() {
        // The retry button is made visible so the user can trigger retryListener.
        offlineView.setRetryButtonVisibility(View.VISIBLE);
        offlineView.show();
    }

    // SSO ERROR

    @Override
    public void onServerError(String status, String message) {
        // Pending is set before showing, so a resume before the dialog is dismissed calls
        // showSsoError again; ssoErrorShown then stops a duplicate.
        ssoErrorPending = true;
        hideProgress();
        showSsoError();
    }

    private void showSsoError() {
        if (!ssoErrorShown) {
            ssoErrorShown = true;
            CustomDialogFragment dialog = CustomDialogFragment.newInstance(DialogFactory.ssoErrorDialog(getContext()));
            dialog.show(getFragmentManager(), "loginWithSSOErrorDialog");
            // Cancelable is set after show, so the dialog can only be left through its own dismiss
            // path.
            dialog.setCancelable(false);
            // On dismiss, the flags are cleared first so a new error can show the dialog again,
            // and then the complaints number is dialled.
            dialog.setDismissListener(() -> {
                ssoErrorShown = false;
                ssoErrorPending = false;
                callComplaintsService();
            });
        }
    }

    // CALLBACKS

    @Override
    public void onException(VolleyError error) {
        hideProgress();
        // Only when handleCertificateError returns true is the error routed further; otherwise the
        // only effect is the hidden progress.
        if (BackendManager.handleCertificateError(error)) {
            if (DeviceUtils.isOnline(getContext())) {
                // Without a network response, the code defaults to 0 and the message to null; for
                // example, an online failure with no response reaches onServerError as status "0"
                // with a null message.
                int code = error != null && error.networkResponse != null ? error.networkResponse.statusCode : 0;
                String message = error != null && error.networkResponse != null ? error.networkResponse.toString() : null;
                onServerError(String.valueOf(code), message);
            } else {
                showOfflineView();
            }
        }
    }

    @Override
    public void onLoginStatus(LoginStatus loginStatus) {
        // From now on, Retry takes the fetchContractDetails path.
        activationPending = true;
        if (SmaasHelper.isParticipant(SessionManager.getInstance().getSession())) {
            AuthenticationData authData = loginStatus.dataObject;
            // For a participant, missing authentication data or an empty IMEI shows the
            // failed-activation dialog, but the details are still fetched afterwards.
            if (authData == null || TextUtils.isEmpty(authData.obuImei)) {
                showActivationFailedDialog();
            }
        }

        retryDetails();
    }

    @Override
    public void onSuccess(ContractDetails details) {
        hideProgress();
        Timber.d("onGetContractDetailsSuccess: %s", details.toString());

        // Remaining days come from the contract, not from the details, and the fragment is passed
        // so the box card's actions call back here.
        obuInfoLayout.bind(details, contract.remainingDays, this);
        // The home button is the only way to publish, and it is offered only when the details
        // report the contract active.
        homeButton.setVisibility(details.isActive() ? View.VISIBLE : View.GONE);

        // Boolean.parseBoolean returns true only for "true", ignoring case, so any other status
        // value, including null, is tracked as false.
        AnalyticsTracker.trackMyCarScreen(
                contract.licensePlate,
                contract.number,
                contract.model,
                contract.model,
                "car or moto",
                "overview",
                DateUtils.formatDateOrEmpty(contract.expirationDate, "dd.MM.yyyy"),
                Boolean.parseBoolean(details.status)
        );
    }

    @Override
    public void onResultError() {
        hideProgress();
        showOfflineView();
    }

    @Override
    public void onPublishError() {
        hideProgress();
        showOfflineView();
    }

    private void callCustomerService() {
        ExternalIntents.dialPhoneNumber(getActivity(), getString(R.string.customer_service_phone_number));
    }

    private void callComplaintsService() {
        ExternalIntents.dialPhoneNumber(getActivity(), getString(R.string.customer_service_for_complaints_and_login_problem));
    }

    @Override
    public void onMobileDataChanged(boolean isConnected) {
        // no-op
    }

    @Override
    public void onPublishData(AuthenticationData data) {
        // The publish callback can arrive after the fragment is detached; the guard stops
        // getActivity being used then.
        if (isAdded()) {
            hideProgress();
            // The order matters: user data is stored, the cached quote is cleared, and then the
            // session is set with the repository.
            MainController.getInstance().setUserSession(data);
            MainController.getInstance().clearCachedQuote();
            MainController.getInstance().setSession(contractRepository);

            // Users who are not participating skip every location check and finish at once.
            if (SmaasHelper.isParticipating(SessionManager.getInstance().getSession())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Location must be enabled and fine location permission granted
                    String locationProviders = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    // An empty providers string means no location provider is enabled, so both
                    // that and a missing fine-location grant count as lacking permission.
                    boolean hasPermission = locationProviders != null && !locationProviders.equals("") && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                    if (hasPermission) {
                        finishWithContract(data);
                    } else {
                        ((BaseActivity)getActivity()).checkPermissions(false);
                    }
                } else if (NetworkStateMonitor.getInstance().isGpsEnabled()) {
                    finishWithContract(data);
                } else {
                    // On older systems with GPS off, the permission configuration screen is opened
                    // and this activity is not finished.
                    startActivity(new Intent(getActivity(), PermissionConfigurationActivity.class));
                }
            } else {
                finishWithContract(data);
            }
        }
    }

    private void finishWithContract(AuthenticationData data) {
        // The host must be a MyProfileActivity or the cast fails. Entered from elsewhere, the home
        // screen is started; entered from home, RESULT_OK is returned to it.
        if (!((MyProfileActivity) getActivity()).isFromHomeScreen()) {
            startActivity(new Intent(getActivity(), HomeActivity.class));
        } else {
            getActivity().setResult(Activity.RESULT_OK);
        }
        // The activity is finished on both paths.
        getActivity().finish();
    }
}
