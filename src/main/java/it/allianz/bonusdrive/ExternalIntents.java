/*
 * Launches other apps and system screens from a caller's Context by building implicit intents for
 * dialing, browsing, e-mail, navigation and the location or Wi-Fi settings pages. Each method
 * builds its intent and calls startActivity at once. Only the phone and website helpers check
 * their input first and skip the launch on null or empty text.
 */
package it.allianz.bonusdrive;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import it.allianz.bonusdrive.callbacks.MainController;

import timber.log.Timber;

public class ExternalIntents {

    private static final String TAG = ExternalIntents.class.getSimpleName();

    public static void dialAgencyPhone(Context context) {
        // Reads the agency phone from the current session's contract data. A null or empty number
        // opens no dialer and logs nothing, unlike the check inside dialPhoneNumber, which logs an
        // error.
        String phoneNumber = MainController.getInstance().getSession().getContractData().agency.phone;
        if (phoneNumber != null
                && !phoneNumber.isEmpty()) {
            dialPhoneNumber(context, phoneNumber);
        }
    }

    public static void dialPhoneNumber(Context context, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            Timber.d("Calling agency with Phonenumber: %s", phoneNumber);
            // ACTION_DIAL only opens the dialer with the number filled in and leaves the call to
            // the user. fromParts places the number as the encoded opaque part of a tel: URI.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",phoneNumber,null));
            context.startActivity(intent);
        } else {
            Timber.tag(TAG).e("Phonenumber is null or empty");
        }
    }

    public static void openAgencyWebsite(Context context, String address) {
        if (address != null && !address.isEmpty()) {
            Timber.d("Opening Agency website with address: %s", address);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            context.startActivity(intent);
        } else {
            Timber.d("No Website address available for Agency");
        }
    }

    public static void openLocationSettings(Context context) {
        // Both branches open the same ACTION_LOCATION_SOURCE_SETTINGS screen. The API 23 check
        // only decides whether the intent is built here or in openLocationSourceSettings.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
        } else {
            openLocationSourceSettings(context);
        }
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(
                Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    public static void openLocationSourceSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    public static void navigateToAddress(Context context, String address) {
        Timber.d("Opening navigation to address: %s", address);
        // Uses the google.navigation: scheme, which map apps such as Google Maps handle by
        // starting navigation to the q value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + address));
        context.startActivity(intent);
    }

    public static void openUrlFromResource(Context context, int urlResourceId) {
        // Looks up the string resource and hands the text to openUrl unchanged.
        openUrl(context, context.getString(urlResourceId));
    }

    public static void openUrl(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        context.startActivity(intent);
    }

    public static void composeAgencyEmail(Context context, String address) {
        Timber.d("Preparing Mail for Agency with address: %s", address);

        // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle e-mail, with the
        // address as the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        context.startActivity(intent);
    }

}
