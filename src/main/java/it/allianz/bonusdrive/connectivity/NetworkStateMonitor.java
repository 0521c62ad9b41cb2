/*
 * Keeps three connectivity flags (GPS, data and Wi‑Fi) in one lazily created shared instance and
 * pushes them to registered listeners. Each update method reads its system service through the
 * given Context, overwrites its flag and calls every listener of that kind with the new value,
 * even when the value did not change. Adding a listener calls it at once with the current flag, so
 * it needs no separate query. All flags stay false until register or an update method has run.
 * ConnectivityReceiver drives the data flag from broadcasts.
 */
package it.allianz.bonusdrive.connectivity;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class NetworkStateMonitor {

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static NetworkStateMonitor instance;

    private boolean gpsEnabled = false;
    /**
     * Tracks whether the Wi‑Fi radio is switched on, not whether a Wi‑Fi network is connected.
     */
    private boolean wifiEnabled = false;

    /**
     * True when either the mobile or the Wi‑Fi network is connected or connecting, so it reports
     * general data connectivity rather than the mobile network alone.
     */
    private boolean mobileDataEnabled = false;

    private List<MobileDataListener> mobileDataListeners = new ArrayList<>();

    private List<GpsListener> gpsListeners = new ArrayList<>();

    private List<WifiListener> wifiListeners = new ArrayList<>();

    private NetworkStateMonitor() {
    }

    public static NetworkStateMonitor getInstance() {

        if (instance == null) {
            instance = new NetworkStateMonitor();
        }
        return instance;
    }

    /**
     * The new listener is called synchronously from inside this method, so it must be ready to
     * handle the state before this call returns.
     */
    public void addMobileDataListener(MobileDataListener listener) {

        mobileDataListeners.add(listener);

        // notify listener of current state
        listener.onMobileDataChanged(mobileDataEnabled);
    }

    public void addGpsListener(GpsListener listener) {

        gpsListeners.add(listener);

        // notify listener of current state
        listener.onGpsChanged(gpsEnabled);
    }

    public void addWifiListener(WifiListener listener) {

        wifiListeners.add(listener);

        // notify listener of current state
        listener.onWifiChanged(wifiEnabled);
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    /**
     * Uses equals matching, and removing a listener that was never added does nothing.
     */
    public void removeMobileDataListener(MobileDataListener listener) {

        mobileDataListeners.remove(listener);
    }

    public void removeGpsListener(GpsListener listener) {

        gpsListeners.remove(listener);
    }

    public void removeWifiListener(WifiListener listener) {

        wifiListeners.remove(listener);
    }

    /**
     * Re-reads all three flags from the given context, as the Application does at start.
     */
    public void register(Context context) {

        // Each update also notifies its own listeners, so a listener added earlier is called once
        // per flag kind.
        updateGpsState(context);
        updateMobileDataState(context);
        updateWifiState(context);
    }

    public void updateMobileDataState(Context context) {

        // A null manager, or no info for a network type, counts as that network being down.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile = null;
        NetworkInfo wifi = null;

        if (connManager != null) {

            mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        // Example: with mobile disconnected and Wi‑Fi connecting, the flag becomes true; it is
        // false only when both are absent or idle.
        mobileDataEnabled = (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting());
        Timber.d("updateInternetConnectionState MOBILE DATA: %s", mobileDataEnabled);

        for (MobileDataListener listener : mobileDataListeners) {
            listener.onMobileDataChanged(mobileDataEnabled);
        }
    }

    public void updateGpsState(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        try {
            // gps counts as enabled only if location providers are allowed AND the gps provider is enabled
            gpsEnabled = (!TextUtils.isEmpty(
                    android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED)))
                    && (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        } catch (Exception e) {
            // keep the previous state
        }

        // Listeners are still called after an exception, with the previous value.
        for (GpsListener listener : gpsListeners) {
            listener.onGpsChanged(gpsEnabled);
        }
    }

    public void updateWifiState(Context context) {

        // Asks the application context for the service rather than the caller's context.
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiEnabled = mWifiManager != null && mWifiManager.isWifiEnabled();

        Timber.d("updateWifiServiceState() returned: %s", wifiEnabled);

        for (WifiListener listener : wifiListeners) {
            listener.onWifiChanged(wifiEnabled);
        }
    }
}
