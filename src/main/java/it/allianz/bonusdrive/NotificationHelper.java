/*
 * Builds and posts status-bar notifications through NotificationCompat on one fixed channel id,
 * and checks whether a given id is still showing. The public show overloads all funnel into
 * buildAndPostNotification with id -1, meaning the next value of the shared static counter, and no
 * prebuilt intent. Their flag decides whether tapping opens PushNotificationProxyActivity carrying
 * the extras.
 */
package it.allianz.bonusdrive;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;


import it.allianz.bonusdrive.ui.PushNotificationProxyActivity;

public class NotificationHelper {
    /**
     * Shared by every call in the process and starts at 1. It is static and not stored anywhere
     * else, so ids start again at 1 after the process restarts.
     */
    private static int nextNotificationId = 1;

    public static void showNotification(Context appContext, String title, String text) {
        showNotificationWithExtras(appContext, title, text, null);
    }

    public static void showNotificationWithExtras(Context appContext, String title, String text, Bundle extras) {
        buildAndPostNotification(appContext, title, text, -1, extras, false, null);
    }

    public static void showNotificationWithExtrasAndFlag(Context appContext, String title, String text, Bundle extras, boolean useBroadcast) {
        buildAndPostNotification(appContext, title, text, -1, extras, useBroadcast, null);
    }

    public static void showNotificationWithFlag(Context appContext, String title, String text, boolean useBroadcast) {
        showNotificationWithExtrasAndFlag(appContext, title, text, null, useBroadcast);
    }

    /**
     * getActiveNotifications needs API 23 and lists only this app's notifications. The match uses
     * the id alone and ignores any tag. A null manager leaves the empty array in place, so the
     * result is false.
     */
    @TargetApi(23)
    public static boolean isNotificationActive(Context appContext, int notificationId) {
        StatusBarNotification[] activeNotifications = new StatusBarNotification[0];
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            activeNotifications = notificationManager.getActiveNotifications();
        }
        for (StatusBarNotification notification : activeNotifications) {
            if (notification.getId() == notificationId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The counter advances on every call, even when an explicit id is given, so automatic ids skip
     * values. For example, an automatic call gets 1, a call with id 50 moves the counter to 3, and
     * the next automatic call gets 3. A passed-in intent is used as it is, and extras are not
     * added to it.
     */
    public static void buildAndPostNotification(Context context,
                                                String title, String text,
                                                int notificationIdToUse, Bundle extras,
                                                boolean useBroadcast, Intent intent) {

        // Next available notification id
        final int notificationId = notificationIdToUse < 0 ? nextNotificationId : notificationIdToUse;
        // Move to the notification after this one
        nextNotificationId++;

        // A null or empty title falls back to the app name.
        title = TextUtils.isEmpty(title) ?
                context.getString(R.string.app_name) : title;
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "BONUSDRIVE_CHANNEL");
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_bonusdrive_logo);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.allianz_blue));

        // When useBroadcast is true, no content intent is set, so extras and intent go unused.
        if (!useBroadcast) {
            if (intent == null) {
                intent = new Intent(context, PushNotificationProxyActivity.class);
                if (extras != null) {
                    intent.putExtras(extras);
                }
            }
            // The request code is the low 32 bits of the current time. Notifications posted in
            // different milliseconds therefore get separate PendingIntents, and
            // FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() /* Request code */,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);
        }

        // Tapping the notification removes it from the status bar.
        notificationBuilder.setAutoCancel(true);
        // Texts longer than 38 characters get BigTextStyle so the full text shows when the
        // notification is expanded. A text of exactly 38 characters keeps the plain style.
        if (text != null && text.length() > 38) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            notificationBuilder.setStyle(bigTextStyle);
        }
        // 7 combines the default sound (1), vibration (2) and lights (4) flags.
        notificationBuilder.setDefaults(7);
        // Get an instance of the Notification manager
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Issue the notification; one already posted with the same id is replaced
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
