/*
 * Setup step that shows location, Wi-Fi and mobile-data switches driven by NetworkStateMonitor,
 * and lets the user continue only once location is on. onResume adds the listeners and onPause
 * removes them; their callbacks update the switches and the confirm button. On API 23 and above,
 * the location switch is also recomputed from system settings and the fine-location permission on
 * each resume and pause. Tapping a row whose service is off opens a MessageDialogFragment that
 * leads to system settings or the customer service number. Confirm routes by session user type to
 * the customer home, the driver percentage step or the prospect home.
 */
package it.allianz.bonusdrive.ui.settings.prospect;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.connectivity.GpsListener;
import it.allianz.bonusdrive.connectivity.MobileDataListener;
import it.allianz.bonusdrive.connectivity.NetworkStateMonitor;
import it.allianz.bonusdrive.connectivity.WifiListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.homescreen.HomeActivity;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenActivity;
import it.allianz.bonusdrive.ui.myjourney.MessageDialogFragment;
import it.allianz.bonusdrive.ui.myjourney.TripActionCallback;
import timber.log.Timber;
import androidx.core.content.ContextCompat;

public class PermissionConfigurationActivity extends BaseActivity implements GpsListener, WifiListener,
        View.OnClickListener, ActionBarListener, MobileDataListener {

    /*Actionbar implementation*/
    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        //DO Nothing
    }

    /*END Actionbar implementation*/
    private Button confirmButton;
    private SwitchCompat positionSwitch;
    private SwitchCompat wifiSwitch;
    private SwitchCompat mobileDataSwitch;
    private MessageDialogFragment permissionDialog;
    /**
     * Set by onGpsChanged and onWifiChanged. onCreate reports both to analytics before onResume
     * adds the listeners, so it sends their initial false values.
     */
    private boolean locationEnabled;
    private boolean wifiEnabled;

    /**
     * Confirm depends only on the position switch; Wi-Fi and mobile data state never enable or
     * disable it.
     */
    private void updateConfirmButton(){
        confirmButton.setEnabled(positionSwitch.isChecked());
    }

    /**
     * Location counts as available only when LOCATION_PROVIDERS_ALLOWED is non-null and non-empty
     * and ACCESS_FINE_LOCATION is granted. For example, providers enabled but the permission
     * denied leaves the switch off.
     */
    private void refreshPositionSwitch() {
        String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        boolean isAvailable = locationProviders != null && !locationProviders.equals("");
        isAvailable = isAvailable && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        positionSwitch.setChecked(isAvailable);
    }

    /**
     * The built dialog is kept in permissionDialog so that its own callbacks can dismiss it, and
     * so that onGpsChanged can close it once location turns on.
     */
    private void showPermissionDialog(final PermissionType type) {
        Timber.d(" Unchecked");
        if (type == PermissionType.LOCATION) {
            permissionDialog = MessageDialogFragment.createLocationUnavailableDialog(this).build();
        } else if (type == PermissionType.WIFI) {
            permissionDialog = MessageDialogFragment.createWifiUnavailableDialog(this).build();
        }
        permissionDialog.setListener(new TripActionCallback() {
            @Override
            public void onConfirm() {
                if (type == PermissionType.LOCATION) {
                    String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    Timber.d("locationProviders: %s", locationProviders);

                    // With no location providers enabled, confirm opens the location source
                    // settings; with providers enabled it dials the customer service number
                    // instead.
                    if (locationProviders == null || locationProviders.equals("")) {
                        ExternalIntents.openLocationSourceSettings(PermissionConfigurationActivity.this);
                    } else {
                        ExternalIntents.dialPhoneNumber(PermissionConfigurationActivity.this, getString(R.string.customer_service_phone_number));
                    }
                } else if (type == PermissionType.WIFI) {
                    ExternalIntents.openWifiSettings(PermissionConfigurationActivity.this);
                }
                // Dismissed after either action, just as on cancel.
                permissionDialog.dismiss();
            }

            @Override
            public void onCancel() {
                permissionDialog.dismiss();
            }
        });
        permissionDialog.show(getSupportFragmentManager(), "dialog_location_not_available");
    }

    private void bindViews() {
        positionSwitch = findViewById(R.id.permission_configuration_position_switch_button);
        wifiSwitch = findViewById(R.id.permission_configuration_wi_fi_switch_button);
        mobileDataSwitch = findViewById(R.id.permission_configuration_mobile_data_switch_button);
        RelativeLayout positionView = findViewById(R.id.position_view);
        RelativeLayout wifiView = findViewById(R.id.wifi_view);
        RelativeLayout mobileDataView = findViewById(R.id.mobile_data_view);
        mobileDataView.setOnClickListener(this);
        positionView.setOnClickListener(this);
        wifiView.setOnClickListener(this);
        confirmButton = findViewById(R.id.permission_configuration_confirm_button);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Both checks compare the session's user type string; for a session of neither type, the
     * confirm button has no effect.
     */
    private boolean isCustomerType() {
        return SessionManager.getInstance().getSession().getUserType().equals("user_type_customer");
    }

    private boolean isProspectType() {
        return SessionManager.getInstance().getSession().getUserType().equals("user_type_prospect");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_configuration);
        ActionBarView actionBar = findViewById(R.id.permission_configuration_actionbar);
        actionBar.setOnActionBarClickLister(this);
        actionBar.setColors(R.color.white, R.color.allianz_blue);
        actionBar.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue),
                getString(R.string.permission_configuration_toolbar_title));
        bindViews();
        AnalyticsTracker.trackSetupConfiguration(locationEnabled,wifiEnabled);
        // The location dialog is shown on every onCreate, before any listener has reported the
        // current state.
        showPermissionDialog(PermissionType.LOCATION);
    }

    @Override
    protected void onPause() {
        // Removing the listeners here and re-adding them in onResume means callbacks only arrive
        // while the activity is resumed.
        NetworkStateMonitor.getInstance().removeGpsListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshPositionSwitch();
        }
        NetworkStateMonitor.getInstance().removeMobileDataListener(this);
        NetworkStateMonitor.getInstance().removeWifiListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkStateMonitor.getInstance().addGpsListener(this);
        // On API 23 and above, the position switch is recomputed from settings and the runtime
        // permission, which may have changed while the screen was away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshPositionSwitch();
        }

        NetworkStateMonitor.getInstance().addWifiListener(this);
        NetworkStateMonitor.getInstance().addMobileDataListener(this);
    }

    @Override
    public void onWifiChanged(boolean isAvailable) {
        wifiEnabled = isAvailable;
        wifiSwitch.setChecked(isAvailable);
        updateConfirmButton();
    }

    @Override
    public void onMobileDataChanged(boolean isAvailable) {
        mobileDataSwitch.setChecked(isAvailable);
        updateConfirmButton();
    }

    @Override
    public void onGpsChanged(boolean isAvailable) {

        // The provider setting overrides the monitor's flag: an empty or missing
        // LOCATION_PROVIDERS_ALLOWED forces false even when isAvailable is true.
        String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (locationProviders == null || locationProviders.equals("")) {
            locationEnabled = false;
        } else {
            locationEnabled = isAvailable;
        }
        positionSwitch.setChecked(locationEnabled);
        updateConfirmButton();
        if (locationEnabled) {
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.position_view) {
            // With location already on, a plain alert with a centred message replaces the
            // permission dialog.
            if (positionSwitch.isChecked()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog alertDialog = builder.setMessage(getString(R.string.prospect_permissions_dialog_if_permission_is_checked)).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

                // The message view is looked up after show(), once the dialog's views exist; a
                // null result leaves the default alignment.
                TextView textView = alertDialog.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                }
            } else {
                showPermissionDialog(PermissionType.LOCATION);
            }
        }

        if (id == R.id.wifi_view) {
            // Tapping the Wi-Fi row does something only while Wi-Fi is off.
            if (!wifiSwitch.isChecked()) {
                showPermissionDialog(PermissionType.WIFI);
            }
        }

        if (id == R.id.permission_configuration_confirm_button) {

            if (isCustomerType()) {
                startActivity(new Intent(this, HomeActivity.class));
                // Each route calls finish, so Back does not return to this screen.
                finish();
            } else if (isProspectType()){
                // A stored driver percentage of 0 sends the prospect to
                // SetDriverPercentageActivity first; any other value goes straight to the prospect
                // home.
                if (SessionManager.getInstance().getSession().getDriverPercentage() == 0){
                    startActivity(new Intent(this, SetDriverPercentageActivity.class));
                    finish();
                }else {
                    startActivity(new Intent(this, ProspectHomeScreenActivity.class));
                    finish();
                }
            }

        }
    }

    enum PermissionType {
        LOCATION, WIFI, MOBILE_DATA
    }
}
