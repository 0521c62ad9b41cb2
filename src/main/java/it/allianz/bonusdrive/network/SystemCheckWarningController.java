/*
 * Keeps a lazily built singleton that listens on EventBus and turns system-check results into a
 * SystemCheckErrorActivity launch. showSystemCheckDialog posts an ActivityEvent whose source is
 * this class, unless the activity is null or excluded, or SessionState reports allowed or logout
 * pending. The subscriber reacts only to a SystemCheckEvent from this class with a non-empty
 * message, and starts the error screen on the main thread. The static exclusion set exists only
 * after getInstance has run.
 */
package it.allianz.bonusdrive.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotation.Subscribe;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.core.event.ActivityEvent;
import it.allianz.bonusdrive.messaging.events.AppEvent;
import it.allianz.bonusdrive.core.event.SystemCheckEvent;
import it.allianz.bonusdrive.ui.SystemCheckErrorActivity;
import it.allianz.bonusdrive.utilities.SessionState;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;

public class SystemCheckWarningController {

    /**
     * volatile so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile SystemCheckWarningController instance;
    /**
     * Holds Class.getName values; null until initExcludedActivities runs, so isExcluded and
     * addExcludedActivities need it first.
     */
    private static Set<String> excludedActivities;
    private static final Object lock = new Object();

    /**
     * Registers this controller, so this must run before instance is assigned, as getInstance
     * does.
     */
    private void initExcludedActivities() {
        // A new set replaces any earlier one, which is why this runs once, inside getInstance's
        // locked block.
        excludedActivities = new HashSet<>();

        EventBus.register(this);
    }

    public SystemCheckWarningController() {
        new AtomicBoolean(false);
    }

    public static SystemCheckWarningController getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // racing threads from both building and registering one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    SystemCheckWarningController created = new SystemCheckWarningController();
                    created.initExcludedActivities();
                    // Published only after set-up, so no reader sees an instance that lacks its
                    // set or its bus subscription.
                    instance = created;
                }
            }
        }
        return instance;
    }

    private boolean isExcluded(Activity activity) {
        if (activity == null) {
            // A null activity counts as excluded, so showSystemCheckDialog posts nothing for it.
            return true;
        }
        if (excludedActivities.contains(activity.getClass().getName())) {
            return true;
        }
        return false;
    }

    /**
     * Never creates the instance; throws IllegalStateException until getInstance has run once.
     */
    public static SystemCheckWarningController requireInstance() {
        if (instance != null) {
            return instance;
        }
        throw new IllegalStateException("Must Initialize WarningDialogController before using singleton()");
    }

    public void addExcludedActivities(Class<? extends Activity>... activities) {
        // Null or empty varargs are ignored; adding a class twice keeps one entry, and a null
        // element would throw on getName.
        if (activities != null && activities.length != 0) {
            for (Class<?> activity : activities) {
                excludedActivities.add(activity.getName());
            }
        }
    }

    public void showSystemCheckDialog(Activity activity) {
        // Any one of the three conditions suppresses the event.
        if (isExcluded(activity) || SessionState.isAllowed() || SessionState.isLogoutPending())
            return;

        AppEvent appEvent = new ActivityEvent();
        appEvent.setSource(SystemCheckWarningController.class);
        EventBus.post(appEvent);
    }

    @Subscribe
    public void onNetworkSystemCheckResponseEvent(SystemCheckEvent event) {
        // Events from other sources, or with a null or empty message, are dropped.
        if (event.isFrom(SystemCheckWarningController.class) && !TextUtils.isEmpty(event.getMessage())) {
            Context context = BonusDriveApplication.getInstance();
            // Without an application context nothing is launched and the event is lost.
            if (context != null) {
                final Bundle extras = new Bundle();
                extras.putString("SystemCheckErrorActivity.Extra.Message", event.getMessage());
                extras.putBoolean("SystemCheckErrorActivity.Extra.IsBlocking ", event.isBlocking());
                final Intent intent = new Intent(context, SystemCheckErrorActivity.class);
                // startActivity needs a new task when called from an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(extras);
                // The launch is scheduled on the Android main thread, whatever thread posted the
                // event.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    context.startActivity(intent);
                });
            }
        }
    }
}
