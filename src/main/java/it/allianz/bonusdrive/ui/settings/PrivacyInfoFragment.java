/*
 * Fragment that shows four privacy consent items and keeps them in step with the backend. On view
 * creation it reads the selected contract's token and the session username, adapts item texts for
 * a privacy holder, and asks BackendManager for the privacy details with itself as listener. An
 * "OK" result reaching onPrivacyLoaded or onPrivacyUpdated is copied into the items by
 * applyPrivacyResponse, which also attaches the radio-group listeners. Any change in a group marks
 * that item as changed and sends all four answers at once. Failures go through handleSaveResult,
 * which shows a system-unavailable dialog and flips the changed item back.
 */
package it.allianz.bonusdrive.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks2.PrivacyListener;
import it.allianz.bonusdrive.callbacks2.PrivacyUpdateListener;
import it.allianz.bonusdrive.model.Contract;
import it.allianz.bonusdrive.model.Customer;
import it.allianz.bonusdrive.model.LoginCredentials;
import it.allianz.bonusdrive.model.Privacy;
import it.allianz.bonusdrive.model.PrivacyDetails;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.model.UserProfile;
import it.allianz.bonusdrive.ui.PrivacyAcceptanceItem;
import it.allianz.bonusdrive.ui.dialogs.SimpleTwoDialog;
import it.allianz.bonusdrive.utilities.DialogFactory;

/**
 * Fragment class for PrivacyInfo
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class PrivacyInfoFragment extends Fragment implements PrivacyUpdateListener, PrivacyListener {

    // resources
    private PrivacyAcceptanceItem allianzItem, marketingItem, partnersItem, profilingItem;

    // sessionToken is the selected contract's tokenAzTmx and userCode the logged-in username;
    // loadPrivacyData resets and refills both, loading needs both to be non-empty, and saving
    // checks only the token.
    private String sessionToken, userCode;

    // Last consent payload built by sendPrivacyConsents; handleSaveResult reads its privacy values
    // to restore the screen after a failed save.
    private UserProfile consentRequest;

    // state
    private boolean allianzChanged = false, marketingChanged = false, partnersChanged = false,
            profilingChanged = false, dialogShowing = false;

    // Returns null while the fragment is detached, which is why every caller checks it; the cast
    // assumes the host extends BaseActivity.
    private BaseActivity getBaseActivity() {

        return (BaseActivity) getActivity();
    }

    private void sendPrivacyUpdate(String sessionToken) {

        // Nothing is requested without both a token and a username; the items then keep whatever
        // state the layout gives them.
        if (sessionToken == null || sessionToken.isEmpty())
            return;

        if (userCode != null && !userCode.isEmpty())
            BackendManager.getInstance().getPrivacyDetails(sessionToken, userCode, this);
    }

    private void loadPrivacyData() {
        sessionToken = null;
        // The token comes from the selected quote's contract, not from the session; with no
        // selected quote no request is made.
        Contract selectedContract = MainController.getInstance().getSelectedQuote();
        if (selectedContract != null) {
            sessionToken = selectedContract.tokenAzTmx;
        }

        UserData userData = SessionManager.getInstance().getSession();

        // get customer from active session data
        LoginCredentials loginData = null;
        Customer customer = null;

        if (userData != null) {
            loginData = userData.getAccountData();
            customer = userData.getCustomer();
        }

        // set texts here because text changes with holder flag
        if (customer != null) {
            // Runs before the request so the titles fit the holder flag; setHolderTexts changes
            // texts only when the flag is true.
            this.setHolderTexts(customer.isPrivacyWithHolder());
        }

        this.userCode = null;
        if (loginData != null) {
            userCode = loginData.getUsername();
        }

        if (sessionToken != null && !sessionToken.isEmpty()) {
            this.sendPrivacyUpdate(sessionToken);
        }

    }

    @Override
    public void onNetworkError() {

        // A network failure, whether attached or not, still reaches handleSaveResult, and
        // dismissing its dialog does not finish the screen.
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.hideProgress();
        }

        handleSaveResult(false);
    }

    @Override
    public void onPrivacyUpdated(PrivacyDetails details) {

        BaseActivity baseActivity = getBaseActivity();

        if (baseActivity == null) {
            return;
        }

        baseActivity.hideProgress();

        // Only a non-null result whose string is exactly "OK" updates the items; any other reply
        // leaves the user's new selection on screen.
        boolean ok = false;

        if (details != null) {
            PrivacyDetails.PrivacyResult result = details.getPrivacyResult();
            if (result != null) {
                String resultString = result.getResult();
                if (resultString != null && resultString.equals("OK")) {
                    ok = true;
                }
            }
        }

        if (ok) {
            // Reapplying the server state also clears the changed flags and reinstalls the
            // listeners.
            applyPrivacyResponse(details.getPrivacy());
        }
    }

    @Override
    public void onPrivacyUpdateError(String error) {

        BaseActivity baseActivity = getBaseActivity();
        // Unlike onNetworkError, a detached fragment skips the dialog and the revert here.
        if (baseActivity == null) {
            return;
        }

        // The error dialog then opens with doPop true, so dismissing it finishes the host
        // activity.
        baseActivity.hideProgress();

        // show error alert here
        handleSaveResult(true);
    }

    @Override
    public void onPrivacyLoaded(PrivacyDetails details) {

        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.hideProgress();
        }

        // Same "OK" check as onPrivacyUpdated; on any other result the items keep their layout
        // state and no error is shown.
        if (details != null) {
            PrivacyDetails.PrivacyResult result = details.getPrivacyResult();
            if (result != null) {
                String resultString = result.getResult();
                if (resultString != null && resultString.equals("OK")) {
                    applyPrivacyResponse(details.getPrivacy());
                }
            }
        }
    }

    @Override
    public void onPrivacyError(String error) {

        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.hideProgress();
        }

        // A failed load uses the same dialog-and-revert path without closing the screen;
        // consentRequest is null before any save, so every item is reset to unanswered.
        handleSaveResult(false);
    }

    public void openPrivacyConditions() {

        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            ExternalIntents.openUrlFromResource(
                    baseActivity,
                    R.string.privacy_conditions_new
            );
        }
    }

    // send consents to server
    private void sendPrivacyConsents() {

        // show loading
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.showProgress();
        }

        // A fresh UserProfile is built for every change; handleSaveResult later reads it as the
        // record of what was sent.
        consentRequest = new UserProfile(); // use request as work limited store for change state
        Privacy privacyRequest = new Privacy();

        // Industrial consent is always sent as true, and all four item answers are sent together
        // even when only one changed.
        privacyRequest.setIndustrial(true);
        privacyRequest.setPromotionalActivities(allianzItem.getAccepted());
        privacyRequest.setMarketResearch(marketingItem.getAccepted());
        privacyRequest.setThirdPartyCommercial(partnersItem.getAccepted());
        privacyRequest.setProfiling(profilingItem.getAccepted());

        consentRequest.setPrivacy(privacyRequest);
        consentRequest.setEmail(userCode);

        // send update request to server
        if (sessionToken != null && !sessionToken.isEmpty()) {
            BackendManager.getInstance().registerPrivacy(sessionToken, consentRequest, this);
        }
    }

    // deals with errors or state updates from privacy update
    private void handleSaveResult(boolean doPop) {

        // dialogShowing keeps a second failure from stacking another dialog until the first is
        // dismissed; the revert below also runs only in that case.
        if (!dialogShowing) {

            dialogShowing = true;

            final BaseActivity baseActivity = getBaseActivity();
            if (baseActivity != null) { // keep final reference in case fragment detached
                SimpleTwoDialog alert = SimpleTwoDialog.newInstance(
                        DialogFactory.systemUnavailableDialog(baseActivity, ""));
                alert.setCancelable(false);
                // On dismissal the guard is cleared and, when doPop is true, the captured activity
                // is finished even if the fragment has since been detached.
                alert.setDismissListener(() -> {

                    dialogShowing = false;

                    if (doPop) {
                        baseActivity.finish();
                    }
                });
                alert.show(getFragmentManager(), "dialog");
            }

            // set UI back to saved state
            Privacy privacy = null;
            if (consentRequest != null) {
                privacy = consentRequest.getPrivacy();
            }

            // consentRequest holds the value just sent, so negating it restores the other answer
            // for the first changed item in the order allianz, partners, marketing, profiling, and
            // an item reporting unanswered gets null. For example, a failed switch of marketing to
            // accepted sent true, which becomes false, so the item shows not accepted again.
            if (privacy != null) {
                if (allianzChanged) {
                    Boolean tmpValue = privacy.getPromotionalActivities();
                    privacy.setPromotionalActivities(!allianzItem.isUnanswered() ? !tmpValue : null);
                } else if (partnersChanged) {
                    Boolean tmpValue = privacy.getThirdPartyCommercial();
                    privacy.setThirdPartyCommercial(!partnersItem.isUnanswered() ? !tmpValue : null);
                } else if (marketingChanged) {
                    Boolean tmpValue = privacy.getMarketResearch();
                    privacy.setMarketResearch(!marketingItem.isUnanswered() ? !tmpValue : null);
                } else if (profilingChanged) {
                    Boolean tmpValue = privacy.getProfiling();
                    privacy.setProfiling(!profilingItem.isUnanswered() ? !tmpValue : null);
                }
            }

            // With no saved request, privacy is null and every item is reset to unanswered.
            applyPrivacyResponse(privacy);
        }
    }

    // updates acceptance states from response or failed changes
    private void applyPrivacyResponse(Privacy privacy) {

        if (privacy != null) {

            Boolean allianzValue = privacy.getPromotionalActivities();
            Boolean marketValue = privacy.getMarketResearch();
            Boolean partnersValue = privacy.getThirdPartyCommercial();
            Boolean profilingValue = privacy.getProfiling();

            // Each item takes its answer from one Privacy field: promotional activities for
            // allianz, market research for marketing, third-party commercial for partners.
            allianzItem.setAccepted(allianzValue);
            marketingItem.setAccepted(marketValue);
            partnersItem.setAccepted(partnersValue);
            profilingItem.setAccepted(profilingValue);
        } else { // set default state
            allianzItem.setAccepted(null);
            partnersItem.setAccepted(null);
            marketingItem.setAccepted(null);
            profilingItem.setAccepted(null);
        }

        // refresh answers display
        allianzItem.refreshAnswer();
        marketingItem.refreshAnswer();
        partnersItem.refreshAnswer();
        profilingItem.refreshAnswer();

        // reattach listeners

        // profiling
        profilingItem.getRadioGroup().setOnCheckedChangeListener((radioGroup, i) -> {

            // Each listener records which item changed before sending, so a failure knows which
            // answer to revert; setting a listener replaces the group's previous one, so repeated
            // calls never add duplicates.
            profilingChanged = true;
            sendPrivacyConsents();
        });

        // partners
        partnersItem.getRadioGroup().setOnCheckedChangeListener((radioGroup, i) -> {

            partnersChanged = true;
            sendPrivacyConsents();
        });

        // marketing
        marketingItem.getRadioGroup().setOnCheckedChangeListener((radioGroup, i) -> {

            marketingChanged = true;
            sendPrivacyConsents();
        });

        // allianz
        allianzItem.getRadioGroup().setOnCheckedChangeListener((radioGroup, i) -> {

            // The flags are cleared at the end of this method, so after any applied response or
            // revert no item counts as changed.
            allianzChanged = true;
            sendPrivacyConsents();
        });

        // set updates all restored
        allianzChanged = marketingChanged = partnersChanged = profilingChanged = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_privacy_info, container, false);

        // get pointers to child views
        this.allianzItem = root.findViewById(R.id.privacy_allianz);
        this.marketingItem = root.findViewById(R.id.privacy_marketing);
        this.partnersItem = root.findViewById(R.id.privacy_partners);
        this.profilingItem = root.findViewById(R.id.privacy_profiling);

        // attach click listener
        TextView privacyConditions = root.findViewById(R.id.accept_privacy_info_text_view);
        privacyConditions.setOnClickListener((View view) -> {
            this.openPrivacyConditions();
        });

        // Loading runs after the four items are looked up, because setHolderTexts and
        // applyPrivacyResponse write into them.
        this.loadPrivacyData();

        return root;
    }

    // set texts for holder case
    private void setHolderTexts(boolean holder) {

        // Only the holder case rewrites texts, and only for three of the four items; profiling,
        // and every item for a non-holder, keep the layout's texts.
        if (holder) {
            allianzItem.setTitle(getString(R.string.privacy_allianz_title_holder));
            allianzItem.setDescription(getString(R.string.privacy_allianz_description_holder));

            marketingItem.setTitle(getString(R.string.privacy_marketing_title_holder));
            marketingItem.setDescription(getString(R.string.privacy_marketing_description_holder));

            partnersItem.setTitle(getString(R.string.privacy_partners_title_holder));
            partnersItem.setDescription(getString(R.string.privacy_partners_description_holder));
        }
    }
}
