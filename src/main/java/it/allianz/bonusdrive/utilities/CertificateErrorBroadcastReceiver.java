/*
 * Reacts to a certificate-error broadcast in one of two ways, chosen by SessionState.isAllowed():
 * it either closes the app's activities behind a warning notification or opens
 * CertificateErrorActivity.
 */
package it.allianz.bonusdrive.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.NotificationHelper;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.CertificateErrorActivity;
import timber.log.Timber;

public class CertificateErrorBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = CertificateErrorBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Timber.tag(TAG).e("onReceive: Detected mqtt error with certificates.");
        Timber.tag(TAG).e("User brought to login due to certificate error into mqtt publish");
        // isAllowed() is true only while no SessionState.pushLock() is outstanding. In that case
        // the user is warned by notification and every activity is finished, instead of being
        // shown a screen.
        if (SessionState.isAllowed()) {
            Context mContext = BonusDriveApplication.getInstance();
            NotificationHelper.showNotificationWithExtras(mContext, context.getResources().getString(R.string.common_warning), context.getResources().getString(R.string.certificate_error_message), null);
            BaseActivity.finishAllActivities();
            BonusDriveApplication.hasStarted = true;
        } else {
            Intent i = new Intent(context, CertificateErrorActivity.class);
            // A broadcast receiver's context is not an Activity, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }


    }
}
