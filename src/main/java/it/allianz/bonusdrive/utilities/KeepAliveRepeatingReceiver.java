/*
 * Bridges each keep-alive alarm broadcast to KeepAliveHandlerIntentService by enqueuing work under
 * its JOB_ID, so the request runs in that service rather than in onReceive.
 */
package it.allianz.bonusdrive.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class KeepAliveRepeatingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, KeepAliveHandlerIntentService.class);
        JobIntentService.enqueueWork(context, KeepAliveHandlerIntentService.class, KeepAliveHandlerIntentService.JOB_ID, service);
    }
}
