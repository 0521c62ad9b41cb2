/*
 * Drives the prospect sign-in. Text changes in the plate and birth-date fields turn the login
 * button on or off. A click calls login, and so does a stored signed-in account the first time the
 * view is created. login shows progress and passes the plate and date to BackendManager, with this
 * fragment as the listener. Each callback then shows a dialog, opens another screen or finishes
 * the host activity. A session mismatch opens MonoDeviceActivity for a result, and a RESULT_OK
 * return repeats the login with the fields as they stand.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.api.model.LoginStatus;
import it.allianz.bonusdrive.ProgressFragment;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.devicesync.CheckProspectResponse;
import it.allianz.bonusdrive.model.DialogData;
import it.allianz.bonusdrive.model.ProspectAccountData;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.dialogs.SimpleTwoDialog;
import it.allianz.bonusdrive.ui.myprofile.ProspectMyProfileActivity;
import it.allianz.bonusdrive.utilities.DialogFactory;
import timber.log.Timber;

/**
 * Prospect sign-in form: licence plate and birth date. Each answer of the prospect check is routed
 * to its dialog or screen; a login answered for another phone goes to MonoDeviceActivity, and the
 * login is repeated once this phone has taken the trial over.
 */
public class ProspectRegistrationFragment extends ProgressFragment implements ProspectActionListener, View.OnClickListener, TextWatcher {

    /**
     * Ties MonoDeviceActivity's result back to onActivityResult, which ignores any other request
     * code.
     */
    private static final int MONO_DEVICE_REQUEST_CODE = 1;

    private ProspectLicensePlateEditText licensePlateEdit;
    private ProspectDateOfBirthEditText dateOfBirthEdit;
    private Button loginButton;

    /**
     * Set by every login call and read by the error routes that open GeniallyodActivity or the
     * generic error dialog.
     */
    private String licensePlate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospect_registration, container, false);

        licensePlateEdit = view.findViewById(R.id.prospect_login_license_plate);
        dateOfBirthEdit = view.findViewById(R.id.prospect_login_date_of_birth);
        loginButton = view.findViewById(R.id.prospect_login_button);

        licensePlateEdit.addTextChangedListener(this);
        dateOfBirthEdit.addTextChangedListener(this);
        loginButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored credentials fill the form; those of a signed-in prospect sign in at once.
        ProspectAccountData account = SessionManager.getInstance().getSession().getProspectAccountData();
        // Prefills only on a fresh view, so restored input is not overwritten. An account with an
        // empty stored plate is skipped.
        if (savedInstanceState == null && account != null && !account.getLicensePlate().isEmpty()) {
            licensePlateEdit.setText(account.getLicensePlate());
            dateOfBirthEdit.setText(account.getBirthDate());
            // Signs in at once only when the account is marked logged in and the session also
            // holds a prospect.
            if (account.isLoggedIn() && SessionManager.getInstance().getSession().getProspect() != null) {
                login();
            }
        }
    }

    private void login() {
        // Takes the plate from getNativeInsertedPlate rather than the raw text and upper-cases it,
        // so "ab123cd" is sent as "AB123CD".
        licensePlate = licensePlateEdit.getNativeInsertedPlate().toUpperCase();
        // Progress stays up until a callback hides it. onAlreadyAllianzMotor leaves it showing,
        // and the other callbacks hide it.
        showProgress();
        BackendManager.getInstance().login(licensePlate, dateOfBirthEdit.getText().toString(), this);
    }

    private void showDialog(DialogData data) {
        SimpleTwoDialog.newInstance(data).show(getParentFragmentManager(), "dialog");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.prospect_login_button) {
            login();
        }
    }

    @Override
    public void onError(String code, String message) {
        hideProgress();
        Activity activity = getActivity();
        // A detached fragment has no activity to show dialogs or start screens with, so the error
        // is dropped after the progress is hidden.
        if (activity == null) {
            return;
        }
        Timber.d("Prospect login error %s: %s", code, message);
        switch (code) {
            case "PLATE_NOT_AVAILABLE":
                showDialog(DialogFactory.plateNotAvailableDialog());
                break;
            case "DATE_OF_BIRTH_NOT_MATCHING":
                // This dialog gets the field's displayed text, while the other routes use the
                // upper-cased licensePlate.
                showDialog(DialogFactory.dateOfBirthNotMatchingDialog(activity, licensePlateEdit.getText().toString()));
                break;
            case "DATE_OF_BIRTH_WRONG_FORMAT":
                showDialog(DialogFactory.dateOfBirthWrongFormatDialog());
                break;
            case "PLATE_UNIDENTIFIABLE":
                showDialog(DialogFactory.plateUnidentifiableDialog());
                break;
            case "PLATE_NOT_RECOGNIZABLE":
                showDialog(DialogFactory.plateNotRecognizableDialog());
                break;
            case "SWITCH_PROSPECT_TO_CUSTOMER":
                // Both switch routes finish the host, so back does not return to the prospect
                // form.
                AuthenticationActivity.startForProspectToCustomer(activity);
                activity.finish();
                break;
            case "ALREADY_ALLIANZ_BONUS_DRIVE_CUSTOMER":
                AuthenticationActivity.startForCustomerLogin(activity);
                activity.finish();
                break;
            case "ALREADY_ALLIANZ_MOTOR":
                // onAlreadyAllianzMotor has opened the insurer's page.
                break;
            case "GENIALLYOD_CUSTOMER":
                GeniallyodActivity.start(activity, licensePlate);
                break;
            case "THE_END":
                showDialog(DialogFactory.theEndDialog());
                break;
            default:
                // Any code not listed above, including GENERIC_ERROR, lands here.
                showDialog(DialogFactory.genericErrorDialog(activity, licensePlate));
                break;
        }
    }

    @Override
    public void onAlreadyAllianzMotor(CheckProspectResponse.CustomerAZ customer, String licensePlate) {
        // Opens the screen only while attached and leaves the progress as it is.
        if (getActivity() != null) {
            AllianzMotorActivity.start(getActivity(), customer, licensePlate);
        }
    }

    @Override
    public void onLoginCompleted() {
        hideProgress();
        Activity activity = getActivity();
        if (activity != null) {
            startActivity(new Intent(activity, ProspectMyProfileActivity.class));
            activity.finish();
        }
    }

    @Override
    public void onLicensePlateMismatch() {
        hideProgress();
        showDialog(DialogFactory.sameDeviceLoginDialog());
    }

    @Override
    public void onSessionMismatch(LoginStatus status) {
        hideProgress();
        if (getActivity() == null) {
            return;
        }
        // Passes the other device's id and name from the login status as extras.
        Intent intent = new Intent(getActivity(), MonoDeviceActivity.class);
        intent.putExtra("device_id_key", status.deviceId);
        intent.putExtra("device_name_key", status.deviceName);
        startActivityForResult(intent, MONO_DEVICE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from MonoDeviceActivity repeats the login. A cancel leaves the form as
        // it is.
        if (requestCode == MONO_DEVICE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            login();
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
        String plate = licensePlateEdit.getNativeInsertedPlate();
        // Both fields' watchers run this check. The button is on only with a non-empty plate and a
        // birth date of exactly 10 characters, so a 9-character date keeps it off.
        loginButton.setEnabled(plate != null && !plate.isEmpty() && dateOfBirthEdit.getText().length() == 10);
    }
}
