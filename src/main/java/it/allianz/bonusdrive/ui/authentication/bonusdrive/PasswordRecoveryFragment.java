/*
 * Lets the user request password recovery by entering a policy number. The button is enabled and
 * fully opaque only while the field is non-empty, and half transparent and disabled otherwise. A
 * click shows progress on the host BaseActivity, records an analytics event and calls
 * BackendManager.recoverPassword with this fragment as the ProgressListener. The success and
 * failure callbacks hide progress and have the host PasswordRecoveryActivity show the matching
 * dialog.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks2.ProgressListener;

public class PasswordRecoveryFragment extends Fragment implements View.OnClickListener, ProgressListener, TextWatcher {

  private BackendManager accountService;
  private Button recoveryButton;
  private EditTextAuthentication policeNumberEdit;

  /**
   * Static and given the activity explicitly because the touch lambda captures the activity read
   * in onCreateView.
   */
  private static void hideKeyboard(Activity activity) {
    if (activity != null) {
      InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      View view = activity.getCurrentFocus();
      if (view != null && im != null) {
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }

  @Override
  public void onPasswordRecovered() {
    // hideProgress runs on the calling thread; only the dialog is posted to the UI thread. Nothing
    // happens unless the host is a BaseActivity.
    Activity activity = getActivity();
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).hideProgress();
      activity.runOnUiThread(((PasswordRecoveryActivity) activity)::showSuccessDialog);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Example: empty text gives disabled at alpha 0.5, "A" gives enabled at alpha 1.0; only an
    // empty string disables, so whitespace alone enables the button.
    if (!policeNumberEdit.getText().toString().isEmpty()) {
      recoveryButton.setEnabled(true);
      recoveryButton.setAlpha(1.0f);
    } else {
      recoveryButton.setEnabled(false);
      recoveryButton.setAlpha(0.5f);
    }
  }

  @Override
  public void onPasswordRecoveryFailed() {
    Activity activity = getActivity();
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).hideProgress();
      activity.runOnUiThread(((PasswordRecoveryActivity) activity)::showFailureDialog);
    }
  }

  @Override
  public void onClick(View view) {
    if (recoveryButton == view) {
      FragmentActivity activity = getActivity();
      if (activity instanceof BaseActivity) {
        ((BaseActivity) activity).showProgress();
      }
      AnalyticsTracker.trackRecoverySend();
      // The policy number is sent untrimmed, exactly as typed.
      accountService.recoverPassword(policeNumberEdit.getText().toString(), this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_password_recovery, container, false);

    RelativeLayout rootLayout = v.findViewById(R.id.recovery_password_layout);
    recoveryButton = v.findViewById(R.id.recovery_password_button);
    policeNumberEdit = v.findViewById(R.id.recovery_police_number_edit_text);

    // Starts disabled because afterTextChanged only runs once the text changes.
    recoveryButton.setEnabled(false);
    recoveryButton.setAlpha(0.5f);

    FragmentActivity activity = getActivity();
    if (activity != null) {
      recoveryButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
    }

    policeNumberEdit.addTextChangedListener(this);

    recoveryButton.setOnClickListener(this);

    rootLayout.setOnTouchListener((viewRoot, motionEvent) -> {
      // Uses the activity captured when the view was created; if that was null the keyboard is
      // never hidden here.
      hideKeyboard(activity);
      return false;
    });

    return v;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // onCreate runs before onCreateView, so the backend reference is set before any click can
    // reach onClick.
    accountService = BackendManager.getInstance();
    AnalyticsTracker.showRecoveryScreen();
  }
}
