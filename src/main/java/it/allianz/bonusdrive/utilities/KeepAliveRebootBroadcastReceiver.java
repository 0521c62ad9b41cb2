package it.allianz.bonusdrive.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After a reboot the keep-alive alarm is gone. Enabled only while a prospect keep-alive session
 * runs (KeepAliveHandlerIntentService.setReceiverEnabled), it sets the alarm again.
 */
public class KeepAliveRebootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            KeepAliveHandlerIntentService.startAlarm(context);
        }
    }
}
