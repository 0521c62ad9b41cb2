package it.allianz.bonusdrive.ui.authentication.prospect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import app.api.model.LoginStatus;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.devicesync.CheckProspectResponse;
import it.allianz.bonusdrive.model.DialogData;
import it.allianz.bonusdrive.model.ProspectAccountData;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.dialogs.SimpleTwoDialog;
import it.allianz.bonusdrive.ui.myprofile.ProspectMyProfileActivity;
import it.allianz.bonusdrive.utilities.DialogFactory;
import timber.log.Timber;

/**
 * Prospect sign-in with licence plate and birth date. Each answer of the prospect check is routed
 * to its dialog or screen; a login answered for another phone goes to MonoDeviceActivity, and the
 * login is repeated once this phone has taken the trial over.
 */
public class ProspectLoginActivity extends BaseActivity implements ProspectActionListener, View.OnClickListener, TextWatcher, ActionBarListener {

    private static final int MONO_DEVICE_REQUEST_CODE = 1;

    private ProspectLicensePlateEditText licensePlateEdit;
    private ProspectDateOfBirthEditText dateOfBirthEdit;
    private Button loginButton;

    private String licensePlate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospect_login);

        ActionBarView actionBarView = findViewById(R.id.prospect_login_toolbar);
        actionBarView.setOnActionBarClickLister(this);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        actionBarView.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue),
                getString(R.string.prospect_login_toolbar_title));

        licensePlateEdit = findViewById(R.id.prospect_login_license_plate);
        dateOfBirthEdit = findViewById(R.id.prospect_login_date_of_birth);
        loginButton = findViewById(R.id.prospect_login_button);

        licensePlateEdit.addTextChangedListener(this);
        dateOfBirthEdit.addTextChangedListener(this);
        loginButton.setOnClickListener(this);

        // Stored credentials of a logged-in prospect fill the form and sign in at once.
        ProspectAccountData account = SessionManager.getInstance().getSession().getProspectAccountData();
        if (account != null && account.isLoggedIn() && !account.getLicensePlate().isEmpty()) {
            licensePlateEdit.setText(account.getLicensePlate());
            dateOfBirthEdit.setText(account.getBirthDate());
            login();
        }
    }

    private void login() {
        licensePlate = licensePlateEdit.getNativeInsertedPlate().toUpperCase();
        showProgress();
        BackendManager.getInstance().login(licensePlate, dateOfBirthEdit.getText().toString(), this);
    }

    private void showDialog(DialogData data) {
        SimpleTwoDialog.newInstance(data).show(getSupportFragmentManager(), "dialog");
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
        Timber.d("Prospect login error %s: %s", code, message);
        switch (code) {
            case "PLATE_NOT_AVAILABLE":
                showDialog(DialogFactory.plateNotAvailableDialog());
                break;
            case "DATE_OF_BIRTH_NOT_MATCHING":
                showDialog(DialogFactory.dateOfBirthNotMatchingDialog(this, licensePlateEdit.getText().toString()));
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
                AuthenticationActivity.startForProspectToCustomer(this);
                finish();
                break;
            case "ALREADY_ALLIANZ_BONUS_DRIVE_CUSTOMER":
                AuthenticationActivity.startForCustomerLogin(this);
                finish();
                break;
            case "ALREADY_ALLIANZ_MOTOR":
                // onAlreadyAllianzMotor has opened the insurer's page.
                break;
            case "GENIALLYOD_CUSTOMER":
                GeniallyodActivity.start(this, licensePlate);
                break;
            case "THE_END":
                showDialog(DialogFactory.theEndDialog());
                break;
            default:
                showDialog(DialogFactory.genericErrorDialog(this, licensePlate));
                break;
        }
    }

    @Override
    public void onAlreadyAllianzMotor(CheckProspectResponse.CustomerAZ customer, String licensePlate) {
        AllianzMotorActivity.start(this, customer, licensePlate);
    }

    @Override
    public void onLoginCompleted() {
        hideProgress();
        startActivity(new Intent(this, ProspectMyProfileActivity.class));
        finish();
    }

    @Override
    public void onLicensePlateMismatch() {
        hideProgress();
        showDialog(DialogFactory.sameDeviceLoginDialog());
    }

    @Override
    public void onSessionMismatch(LoginStatus status) {
        hideProgress();
        Intent intent = new Intent(this, MonoDeviceActivity.class);
        intent.putExtra("device_id_key", status.deviceId);
        intent.putExtra("device_name_key", status.deviceName);
        startActivityForResult(intent, MONO_DEVICE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MONO_DEVICE_REQUEST_CODE && resultCode == RESULT_OK) {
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
        loginButton.setEnabled(licensePlateEdit.getNativeInsertedPlate() != null
                && !licensePlateEdit.getNativeInsertedPlate().isEmpty()
                && dateOfBirthEdit.getText().length() == 10);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }
}
