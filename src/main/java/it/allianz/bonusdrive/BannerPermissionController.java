/*
 * Shows or hides the home screen's location and wifi banners as GPS and wifi state change, and on
 * a banner tap opens a dialog that offers the matching system settings. The host activity is held
 * weakly, so each use checks that it still exists. bindViews must run before registerListeners,
 * because the state callbacks change the banner views that only bindViews sets. When a setting
 * becomes enabled, the banner is hidden and any dialog this controller opened is dismissed.
 * registerListeners and unregisterListeners apply the same session test, so removal mirrors
 * adding.
 */
package it.allianz.bonusdrive;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.connectivity.GpsListener;
import it.allianz.bonusdrive.connectivity.NetworkStateMonitor;
import it.allianz.bonusdrive.connectivity.WifiListener;
import it.allianz.bonusdrive.model.SmaasHelper;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.banner.Banner;
import it.allianz.bonusdrive.ui.banner.BannerClickListener;
import it.allianz.bonusdrive.ui.banner.BannerData;
import it.allianz.bonusdrive.ui.banner.BannerType;
import it.allianz.bonusdrive.ui.myjourney.MessageDialogFragment;
import it.allianz.bonusdrive.ui.myjourney.TripActionCallback;
import it.allianz.bonusdrive.utilities.FindAAgencyActivity;

import java.lang.ref.WeakReference;
import androidx.core.content.ContextCompat;

/**
 * Manages the location and wifi banners shown in the home screen.
 * Create a BannerPermissionController, bind the views and call the methods to register/unregister the listeners.
 */
public class BannerPermissionController implements GpsListener, WifiListener, BannerClickListener {

    /**
     * Held weakly so the controller does not keep a destroyed activity alive; getActivity returns
     * null once it has been collected.
     */
    private WeakReference<FragmentActivity> activityRef;
    private Banner locationBanner;
    private Banner wifiBanner;
    /**
     * The last interruption dialog built by showInterruptionDialog, kept so that a later "enabled"
     * callback can dismiss it.
     */
    private MessageDialogFragment dialog;

    /**
     * One listener for the banner views, dispatched on the view id; bindViews attaches it only to
     * the two banners, so the footer-button case runs only if another view with that id is given
     * this listener.
     */
    private View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.home_screen_location_banner:
                showInterruptionDialog(BannerType.LOCATION_BANNER);
                break;
            case R.id.home_screen_wifi_banner:
                showInterruptionDialog(BannerType.WIFI_BANNER);
                break;
            case R.id.prospect_home_screen_normal_state_footer_button:
                if (getActivity() != null) {
                    getActivity().startActivity(new Intent(getActivity(), FindAAgencyActivity.class));
                }
                break;
        }
    };

    public BannerPermissionController(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    private FragmentActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Builds the dialog for the given banner type; confirming opens the location or wifi settings
     * for that type and then dismisses it, while cancelling only dismisses it.
     */
    private void showInterruptionDialog(final BannerType type) {
        final FragmentActivity activity = getActivity();
        if (type == BannerType.LOCATION_BANNER) {
            dialog = MessageDialogFragment.createLocationInterruptionDialog(activity).build();
        } else if (type == BannerType.WIFI_BANNER) {
            dialog = MessageDialogFragment.createWifiInterruptionDialog(activity).build();
        }
        dialog.setListener(new TripActionCallback() {
            @Override
            public void onConfirm() {
                if (type == BannerType.LOCATION_BANNER) {
                    ExternalIntents.openLocationSettings(activity);
                } else if (type == BannerType.WIFI_BANNER) {
                    ExternalIntents.openWifiSettings(activity);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // If the activity is already gone, the dialog is built but never shown.
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), "dialog_permission_was_interrupted");
        }
    }

    /**
     * false shows the banner; true hides it and dismisses any dialog still open, since the user
     * has re-enabled the setting.
     */
    private void updateLocationBanner(boolean active) {
        if (!active) {
            locationBanner.setVisibility(View.VISIBLE);
        } else {
            locationBanner.setVisibility(View.GONE);
            DialogFragment dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Tapping the wifi banner's own control hides it until the next onWifiChanged(false) shows it
     * again; location banner clicks are ignored here.
     */
    @Override
    public void onBannerClick(BannerType bannerType) {
        if (BannerType.WIFI_BANNER == bannerType) {
            wifiBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as updateLocationBanner, applied to the wifi banner.
     */
    @Override
    public void onWifiChanged(boolean wifiEnabled) {
        if (!wifiEnabled) {
            wifiBanner.setVisibility(View.VISIBLE);
        } else {
            wifiBanner.setVisibility(View.GONE);
            DialogFragment dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The wifi banner gets both the view click listener and this controller as its banner-click
     * callback, while the location banner gets only the former.
     */
    public void bindViews(View rootView) {
        locationBanner = rootView.findViewById(R.id.home_screen_location_banner);
        wifiBanner = rootView.findViewById(R.id.home_screen_wifi_banner);
        locationBanner.setBannerData(BannerData.locationBanner());
        wifiBanner.setBannerData(BannerData.wifiBanner());
        locationBanner.setOnClickListener(clickListener);
        wifiBanner.setOnClickListener(clickListener);
        wifiBanner.setOnBannerClickListener(this);
    }

    /**
     * Listens to GPS and wifi only for prospect users or users for whom
     * SmaasHelper.isParticipating is true; for anyone else the banners keep their layout
     * visibility.
     */
    public void registerListeners() {
        UserData userData = SessionManager.getInstance().getSession();
        if ("user_type_prospect".equals(userData.getUserType()) || SmaasHelper.isParticipating(userData)) {
            NetworkStateMonitor.getInstance().addGpsListener(this);
            NetworkStateMonitor.getInstance().addWifiListener(this);
        }
    }

    public void unregisterListeners() {
        UserData userData = SessionManager.getInstance().getSession();
        if ("user_type_prospect".equals(userData.getUserType()) || SmaasHelper.isParticipating(userData)) {
            NetworkStateMonitor.getInstance().removeGpsListener(this);
            NetworkStateMonitor.getInstance().removeWifiListener(this);
        }
    }

    /**
     * From Android M on, the reported value is replaced: no allowed location provider gives false,
     * otherwise the result is whether fine location permission is granted. For example, GPS on but
     * permission denied still shows the banner. Below M the passed value is used as it is.
     */
    @Override
    public void onGpsChanged(boolean enabled) {
        // From Android M on, check whether a location provider is enabled
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                // Without an activity there is no content resolver or permission check, so the
                // banner is left as it is.
                return;
            }
            String locationProviders = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (locationProviders == null || locationProviders.equals("")) {
                enabled = false;
            } else {
                // Check if app has the fine location permission
                enabled = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }
        }
        updateLocationBanner(enabled);
    }
}
