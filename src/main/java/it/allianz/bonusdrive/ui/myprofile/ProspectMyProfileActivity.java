/*
 * Shows a prospect's vehicle and policy data, read from the session, in read-only views under an
 * action bar. onCreate reads the COMING_FROM_HOME_SCREEN_ACTIVITY extra, which decides two things:
 * whether back finishes the screen or shows a logout dialog, and whether the next button returns a
 * result or starts the prospect home screen. The next button is gated on location first; then
 * openNextScreen routes on the driver percentage and whether a prospect exists.
 */
package it.allianz.bonusdrive.ui.myprofile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.connectivity.NetworkStateMonitor;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.authentication.prospect.MonoDeviceOfflineActivity;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectLicensePlateEditText;
import it.allianz.bonusdrive.ui.dialogs.LogoutDialog;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivity;
import it.allianz.bonusdrive.ui.settings.prospect.PermissionConfigurationActivity;
import it.allianz.bonusdrive.ui.settings.prospect.SetDriverPercentageActivity;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.TextFormatUtils;
import timber.log.Timber;

public class ProspectMyProfileActivity extends BaseActivity implements View.OnClickListener,
        AgencyBanner.AgencyBannerListener, ActionBarListener {

    // User info
    private TextView salutationText;
    private ProspectLicensePlateEditText licensePlateEdit;
    private TextView modelValue;
    private TextView registerDateValue;
    private TextView cilindrateValue;
    private TextView alimentationValue;
    private TextView expirationDateValue;

    //  Other stuff
    private boolean comingFromHome;
    /**
     * Shown when the agency banner expands and hidden when it collapses.
     */
    private View agencyBannerBackdrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospect_my_profile);

        ActionBarView actionBarView = findViewById(R.id.prospect_my_profile_actionbar);
        actionBarView.setOnActionBarClickLister(this);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        actionBarView.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue),
                getString(R.string.prospect_my_profile_toolbar_title));

        Intent intent = getIntent();
        // comingFromHome stays false when the intent has no extras.
        if (intent != null && intent.getExtras() != null) {
            comingFromHome = intent.getBooleanExtra("COMING_FROM_HOME_SCREEN_ACTIVITY", false);
        }

        bindViews();

        // Get prospect data
        Prospect prospect = SessionManager.getInstance().getSession().getProspect();

        // A null prospect only shows a toast, and the views keep their layout defaults.
        showProspect(prospect);

        String text = prospect != null ? prospect.toString() : "Prospect is null";
        Timber.d(text);
    }

    private void bindViews() {
        salutationText = findViewById(R.id.prospect_my_profile_salutation);
        licensePlateEdit = findViewById(R.id.prospect_licence_plate);
        // The plate field is locked before showProspect puts the plate into it.
        licensePlateEdit.lockInput();
        modelValue = findViewById(R.id.prospect_my_profile_model_value);
        registerDateValue = findViewById(R.id.prospect_my_profile_car_register_date_value);
        cilindrateValue = findViewById(R.id.prospect_my_profile_car_cilindrate_value);
        alimentationValue = findViewById(R.id.prospect_my_profile_car_alimentation_value);
        expirationDateValue = findViewById(R.id.prospect_my_profile_policy_expiration_date_value);

        Button next = findViewById(R.id.prospect_my_profile_go_to_home_screen_button);
        agencyBannerBackdrop = findViewById(R.id.agency_banner_backdrop);
        AgencyBanner agencyBanner = findViewById(R.id.agency_banner);

        next.setOnClickListener(this);
    }

    private void showProspect(Prospect prospect) {
        if (prospect == null) {
            Toast.makeText(this, "Prospect not found!", Toast.LENGTH_LONG).show();
            return;
        }

        // The literal strings are sent as given in those analytics fields.
        AnalyticsTracker.showProfileScreen(prospect.getPlate(),
                prospect.getCc(),
                prospect.getModel(),
                "car_name",
                "car/moto",
                "overview",
                DateUtils.formatDateOrEmpty(prospect.getExpirationDate(), "dd.MM.yyyy"),
                "allianz_user yes-no"
        );

        // User info
        salutationText.setText(getString(R.string.prospect_my_profile_title));
        licensePlateEdit.setText(prospect.getPlate());
        licensePlateEdit.useSmallBackground();
        modelValue.setText(prospect.getModel());
        registerDateValue.setText(prospect.getVehicleRegistrationDate());
        cilindrateValue.setText(TextFormatUtils.formatKilometres(prospect.getCc()));
        alimentationValue.setText(prospect.getFuelSource());
        // The screen shows the date with slashes, while the analytics call above uses dots.
        expirationDateValue.setText(DateUtils.formatDateOrEmpty(prospect.getExpirationDate(), "dd/MM/yyyy"));
    }

    @Override
    public void onCollapsed() {
        agencyBannerBackdrop.setVisibility(View.GONE);
    }

    @Override
    public void onBackClick() {
        handleBackNavigation();
    }

    @Override
    public void onRightClick() {
        // no-op
    }

    @Override
    public void onExpanded() {
        agencyBannerBackdrop.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The system back press and the action-bar back share one handler.
        handleBackNavigation();
    }

    private void handleBackNavigation() {
        // Entered from home, the screen simply finishes; otherwise back does not close it and a
        // logout dialog is shown instead.
        if (comingFromHome) {
            finish();
        } else {
            new LogoutDialog().show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prospect_my_profile_go_to_home_screen_button:
                // On Marshmallow and later, at least one enabled location provider and a
                // fine-location grant are both required.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Location must be enabled and fine location permission granted
                    String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    // An empty providers string means no provider is enabled, so it counts as
                    // lacking permission.
                    boolean hasPermission = locationProviders != null && !locationProviders.equals("") && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                    if (hasPermission) {
                        openNextScreen();
                    } else {
                        // The screen stays open while BaseActivity handles the permission request.
                        checkPermissions(false);
                    }
                } else if (NetworkStateMonitor.getInstance().isGpsEnabled()) {
                    openNextScreen();
                } else {
                    // On older systems with GPS off, the configuration screen is opened and this
                    // activity is not finished.
                    startActivity(new Intent(this, PermissionConfigurationActivity.class));
                }

                break;
        }
    }

    private void openNextScreen() {
        // A driver percentage of 0 sends the user to set it first, before the prospect is checked.
        if (SessionManager.getInstance().getSession().getDriverPercentage() == 0) {
            startActivity(new Intent(this, SetDriverPercentageActivity.class));
        } else if(SessionManager.getInstance().getSession().getProspect() == null)  {
            startActivity(new Intent(this, MonoDeviceOfflineActivity.class));
        } else {
            if (comingFromHome) {
                // Entered from home, RESULT_OK is returned to the caller instead of starting a new
                // home screen.
                setResult(RESULT_OK);
            } else {
                startActivity(new Intent(this, ProspectHomeScreenActivity.class));
            }
        }
        // The activity is finished on every branch, including the two redirects.
        finish();
    }
}
