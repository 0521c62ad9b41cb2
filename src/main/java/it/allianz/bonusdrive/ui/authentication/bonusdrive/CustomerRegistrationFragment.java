/*
 * Collects a policy number, fiscal code, confirmed email, confirmed password and four privacy
 * answers, and sends them to the backend as a registration form. The submit button is enabled only
 * while all four text inputs are non-empty and every privacy item has an answer. updateSubmitState
 * recomputes this whenever the policy or fiscal code text changes, a confirmation layout reports a
 * validity change, or a privacy radio group changes. A click builds the form and passes it to
 * BackendManager with this fragment as the listener. Results come back through
 * onRegistrationSuccess, onRegistrationError or onNetworkError, which hide progress and either
 * re-enable the button or hand off to the host RegistrationActivity.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.ProgressFragment;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks2.RecoveryListener;
import it.allianz.bonusdrive.model.Privacy;
import it.allianz.bonusdrive.model.RegistrationForm;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.PrivacyAcceptanceItem;
import it.allianz.bonusdrive.ui.authentication.prospect.ConfirmationEditTextLayout;
import it.allianz.bonusdrive.ui.dialogs.SimpleTwoDialog;
import it.allianz.bonusdrive.ui.widget.OfflineView;
import it.allianz.bonusdrive.utilities.DialogFactory;
import it.allianz.bonusdrive.utilities.FieldValidator;
import timber.log.Timber;

public class CustomerRegistrationFragment extends ProgressFragment implements View.OnClickListener, TextWatcher, RecoveryListener, ConfirmationEditTextLayout.ValidationListener {

  private Button registrationButton;
  private EditTextAuthentication policyEditText;
  private EditTextAuthentication fiscalCodeEditText;
  private ImageView infoButton;
  private OfflineView offlineView;

  private ConfirmationEditTextLayout passwordConfirmationLayout;
  private ConfirmationEditTextLayout emailConfirmationLayout;
  private PrivacyAcceptanceItem privacyAllianz;
  private PrivacyAcceptanceItem privacyMarketing;
  private PrivacyAcceptanceItem privacyPartners;
  private PrivacyAcceptanceItem privacyProfiling;

  /**
   * Retry hides the offline view and replays a click on the registration button, so it goes
   * through the same password check and form building as a normal submit.
   */
  private View.OnClickListener retryListener = v -> {
    offlineView.hide();
    registrationButton.performClick();
  };

  /**
   * Hides the soft keyboard using the window token of whichever view has focus; does nothing if
   * the fragment is detached or nothing is focused.
   */
  private void hideKeyboard() {
    Activity activity = getActivity();
    if (activity != null) {
      InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      View view = activity.getCurrentFocus();
      if (view != null && im != null) {
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }

  private void bindViews(View view) {
    infoButton = view.findViewById(R.id.registration_info_button);
    registrationButton = view.findViewById(R.id.registration_button);
    policyEditText = view.findViewById(R.id.register_policy_edit_text);
    fiscalCodeEditText = view.findViewById(R.id.register_fiscal_code_edit_text);
    passwordConfirmationLayout = view.findViewById(R.id.customer_registration_password_confirmation_layout);
    emailConfirmationLayout = view.findViewById(R.id.customer_registration_email_confirmation_layout);
    privacyAllianz = view.findViewById(R.id.privacy_allianz);
    privacyMarketing = view.findViewById(R.id.privacy_marketing);
    privacyPartners = view.findViewById(R.id.privacy_partners);
    privacyProfiling = view.findViewById(R.id.privacy_profiling);

    offlineView = view.findViewById(R.id.offline_view);
    offlineView.setRetryButtonVisibility(View.VISIBLE);

    TableLayout rootLayout = view.findViewById(R.id.registration_root_layout);
    // Returns false so the touch is not consumed and the layout's normal touch handling still runs
    // after the keyboard is hidden.
    rootLayout.setOnTouchListener((v, motionEvent) -> {
      hideKeyboard();
      return false;
    });

    // Each privacy answer counts toward the submit rule, so any change in one of the four groups
    // re-runs updateSubmitState.
    privacyAllianz.getRadioGroup().setOnCheckedChangeListener((group, checkedId) -> updateSubmitState());
    privacyMarketing.getRadioGroup().setOnCheckedChangeListener((group, checkedId) -> updateSubmitState());
    privacyPartners.getRadioGroup().setOnCheckedChangeListener((group, checkedId) -> updateSubmitState());
    privacyProfiling.getRadioGroup().setOnCheckedChangeListener((group, checkedId) -> updateSubmitState());
  }

  private void setupEmailField() {
    emailConfirmationLayout.setHintID(R.string.prospect_to_customer_registration_email_hint);
    emailConfirmationLayout.setConfirmationHintID(R.string.prospect_to_customer_registration_email_confirmation_hint);
    emailConfirmationLayout.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    emailConfirmationLayout.setValidationListener(this);
  }

  private void setupPasswordField() {
    passwordConfirmationLayout.setHintID(R.string.prospect_to_customer_registration_password_hint);
    passwordConfirmationLayout.setConfirmationHintID(R.string.prospect_to_customer_registration_password_confirmation_hint);
    passwordConfirmationLayout.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
    passwordConfirmationLayout.setValidationListener(this);
  }

  /**
   * If the session user has a non-empty fiscal code, it is filled in, styled with a lock icon and
   * the field is disabled; otherwise the field stays empty and editable. The drawables are applied
   * only while attached to an activity, but setEnabled runs in both cases.
   */
  private void fillFiscalCode() {
    UserData user = SessionManager.getInstance().getSession();
    boolean hasUser = user != null && !TextUtils.isEmpty(user.getFiscalCode());
    if (hasUser) {
      fiscalCodeEditText.setText(user.getFiscalCode());

      FragmentActivity activity = getActivity();
      if (activity != null) {
        fiscalCodeEditText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edittext_border_fiscal_code));
        fiscalCodeEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
            ContextCompat.getDrawable(activity, R.drawable.ic_lock), null);
      }
    }
    fiscalCodeEditText.setEnabled(!hasUser);
  }

  /**
   * Progress is shown before the request; each of the three result callbacks hides it again.
   */
  private void startRegistration(RegistrationForm info) {
    showProgress();
    Timber.d("Registration started with UserInfo: %s", info.toString());
    AnalyticsTracker.trackRegistrationProceed();

    BackendManager.getInstance().registerCustomer(info, this);
  }

  /**
   * Example: policy "123", fiscal code, email and password filled, but one privacy item
   * unanswered, so its getAccepted is null and the button stays disabled.
   */
  private void updateSubmitState() {
    Timber.d(!policyEditText.getText().toString().equals("") + " " + !fiscalCodeEditText.getText().toString().equals("") + " "
        + !emailConfirmationLayout.getMainField().getText().toString().equals("") + " "
        + !passwordConfirmationLayout.getMainField().getText().toString().equals(""));
    // A null getAccepted means no choice yet; an accepted or refused answer both count as
    // answered.
    boolean enabled = !(policyEditText.getText().toString().equals("")) &&
        !(fiscalCodeEditText.getText().toString().equals("")) &&
        !(emailConfirmationLayout.getInput().equals("")) &&
        !(passwordConfirmationLayout.getInput().equals("")) &&
        privacyAllianz.getAccepted() != null &&
        privacyPartners.getAccepted() != null &&
        privacyMarketing.getAccepted() != null &&
        privacyProfiling.getAccepted() != null;
    registrationButton.setEnabled(enabled);
  }

  @Override
  public void onInputValidityChanged(ConfirmationEditTextLayout layout, boolean anyErrors) {
    updateSubmitState();

    // The keyboard is hidden only when the password layout reports errors; email errors leave it
    // open.
    if (layout.equals(passwordConfirmationLayout) && anyErrors) {
      hideKeyboard();
    }
  }

  /**
   * Re-enables the button, which onClick disabled, and shows the offline view whose retry button
   * resubmits.
   */
  @Override
  public void onNetworkError() {
    hideProgress();
    registrationButton.setEnabled(true);
    offlineView.show();
  }

  @Override
  public void onRegistrationSuccess() {
    Activity activity = getActivity();
    if (activity != null) {
      // Posted with runOnUiThread so hiding progress and showing the success screen happen on the
      // UI thread whatever thread the backend calls back on.
      activity.runOnUiThread(() -> {
        hideProgress();
        // The success screen is shown only when the host is a RegistrationActivity.
        FragmentActivity fragment = getActivity();
        if (fragment instanceof RegistrationActivity) {
          ((RegistrationActivity) fragment).showSuccess();
        }
      });
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    updateSubmitState();
  }

  @Override
  public void onRegistrationError(String statusMessage) {
    hideProgress();
    registrationButton.setEnabled(true);

    // statusMessage must be non-null, since a switch on a String dereferences it. Two known keys
    // open specific dialogs; any other message is handed to the host activity's failure screen.
    switch (statusMessage) {
      case "register.error.emailalreadyexist":
        SimpleTwoDialog.newInstance(DialogFactory.emailInUseDialog()).show(getFragmentManager(), "dialog");
        break;
      case "register.error.incorrect.email":
        SimpleTwoDialog.newInstance(DialogFactory.emailIncorrectDialog()).show(getFragmentManager(), "dialog");
        break;
      default:
        FragmentActivity activity = getActivity();
        if (activity instanceof RegistrationActivity) {
          ((RegistrationActivity) activity).showFailure(statusMessage);
        }
    }
  }

  @Override
  public void onClick(View view) {
    if (registrationButton == view) {
      // Disabled at once so a second tap cannot send a duplicate request; the error callbacks and
      // the invalid-password branch turn it back on.
      registrationButton.setEnabled(false);

      // Only the password's main field validity is checked before submitting; when it fails no
      // request is made.
      if (passwordConfirmationLayout.getMainField().isValid()) {
        Privacy privacy = new Privacy();
        // Industrial consent is always sent as true; the other four consents take the user's
        // answers.
        privacy.setIndustrial(true);
        privacy.setPromotionalActivities(privacyAllianz.getAccepted());
        privacy.setMarketResearch(privacyMarketing.getAccepted());
        privacy.setThirdPartyCommercial(privacyPartners.getAccepted());
        privacy.setProfiling(privacyProfiling.getAccepted());

        RegistrationForm form = new RegistrationForm();
        // Every text value is trimmed, so " AB123 " is sent as "AB123".
        form.setContract(policyEditText.getText().toString().trim());
        form.setFiscalCode(fiscalCodeEditText.getText().toString().trim());
        form.setEmail(emailConfirmationLayout.getInput().trim());
        form.setPassword(passwordConfirmationLayout.getInput().trim());
        form.setPrivacy(privacy);

        startRegistration(form);
        offlineView.hide();
      } else {
        registrationButton.setEnabled(true);
        SimpleTwoDialog.newInstance(DialogFactory.wrongRegistrationPasswordDialog()).show(getFragmentManager(), "dialog");
      }
    }
    // Runs for every click, including the registration button; only the info button and the
    // privacy text have an action here.
    if (getActivity() instanceof RegistrationActivity) {
      RegistrationActivity activity = (RegistrationActivity) getActivity();
      if (infoButton == view) {
        activity.showContactDialog();
      }
      if (view.getId() == R.id.accept_privacy_info_text_view) {
        activity.openPrivacyConditions();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_customer_registration, container, false);
    bindViews(v);
    setupPasswordField();
    setupEmailField();
    emailConfirmationLayout.setValidator(new FieldValidator(FieldValidator.EMAIL));
    passwordConfirmationLayout.setValidator(new FieldValidator(FieldValidator.PASSWORD));
    final TextView displayPrivacyText = v.findViewById(R.id.accept_privacy_info_text_view);

    FragmentActivity activity = getActivity();
    if (activity != null) {
      registrationButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
    }
    // Temporary state: updateSubmitState at the end of this method recomputes it from the fields.
    registrationButton.setEnabled(true);
    fiscalCodeEditText.setValidator(new FieldValidator(FieldValidator.FISCAL_CODE));

    emailConfirmationLayout.setValidator(new FieldValidator(FieldValidator.EMAIL));
    passwordConfirmationLayout.setValidator(new FieldValidator(FieldValidator.PASSWORD));
    displayPrivacyText.setOnClickListener(this);
    // Only policy and fiscal code get text watchers. Email and password report changes through
    // onInputValidityChanged.
    policyEditText.addTextChangedListener(this);
    fiscalCodeEditText.addTextChangedListener(this);
    infoButton.setOnClickListener(this);
    registrationButton.setOnClickListener(this);
    offlineView.setOnRetryButtonListener(retryListener);

    // Must come before the final updateSubmitState so a prefilled fiscal code counts; its setText
    // also fires the watcher added above.
    fillFiscalCode();

    updateSubmitState();
    return v;
  }

}
