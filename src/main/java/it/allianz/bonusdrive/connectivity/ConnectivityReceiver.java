/*
 * Broadcast receiver that, on each intent it receives, has the shared NetworkStateMonitor re-read
 * data connectivity and notify its data listeners.
 */
package it.allianz.bonusdrive.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NetworkStateMonitor.getInstance().updateMobileDataState(context);
    }
}
