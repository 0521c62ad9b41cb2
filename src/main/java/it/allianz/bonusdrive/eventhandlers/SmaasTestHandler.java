/*
 * Makes the SMaaS test calls on an IO thread when the matching bus event arrives, and posts each
 * outcome on the main thread. All three handlers share call(), which turns the service result into
 * a success flag. On success it also copies the returned participation status into the session.
 * When no backend service is available, a failure answer is posted at once and no call is made.
 */
package it.allianz.bonusdrive.eventhandlers;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotation.Subscribe;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.bus.events.PrivacyStatus;
import it.allianz.bonusdrive.bus.events.SmaasExitEvent;
import it.allianz.bonusdrive.bus.events.SmaasTestAcceptedEvent;
import it.allianz.bonusdrive.bus.events.SmaasTestDeniedEvent;
import it.allianz.bonusdrive.bus.events.SmaasTestDenyResponseEvent;
import it.allianz.bonusdrive.bus.events.SmaasTestTermsResponseEvent;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.SmaasHelper;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.model.result.SmaasResult;
import it.allianz.bonusdrive.network.BonusDriveService;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The SMaaS test programme calls: accept (POST smaas/users), decline and exit (DELETE
 * smaas/users), each answered with the response event its screen waits for. The session's
 * participation status follows the one the service returns.
 */
public final class SmaasTestHandler {

    private static SmaasTestHandler instance;

    private SmaasTestHandler() {
    }

    /**
     * Registers a single instance on the bus and ignores later calls, so each event is handled
     * once.
     */
    public static synchronized void register() {
        if (instance == null) {
            instance = new SmaasTestHandler();
            EventBus.register(instance);
        }
    }

    /**
     * Null when there is no session or no account data; the call is still made, with a null
     * username.
     */
    private static String user() {
        UserData session = SessionManager.getInstance().getSession();
        return session != null && session.getAccountData() != null ? session.getAccountData().getUsername() : null;
    }

    private static <T extends SmaasResult> void call(Observable<T> call, final Action1<Boolean> answer) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A null or unsuccessful result counts as failure, and call errors map to
                    // false below, so a failing call still gets an answer.
                    boolean success = result != null && result.isSuccessful();
                    // The session status is updated only when the result carries a SMaaS payload;
                    // success is reported either way.
                    if (success && result.getSmaas() != null) {
                        SmaasHelper.setStatus(SessionManager.getInstance().getSession(), result.getSmaas().getStatus());
                    }
                    answer.call(success);
                }, error -> answer.call(false));
    }

    private static BonusDriveService service() {
        return BonusDriveApplication.getInstance() != null ? BonusDriveApplication.getInstance().getBackendEndpoints() : null;
    }

    @Subscribe
    public void onConsumeSmaasTestAcceptedEvent(SmaasTestAcceptedEvent event) {
        if (service() == null) {
            EventBus.post(new PrivacyStatus(false));
            return;
        }
        call(service().acceptSmaas(SmaasHelper.getSessionCode(), user()), success -> EventBus.post(new PrivacyStatus(success)));
    }

    @Subscribe
    public void onConsumeSmaasTestDeniedEvent(SmaasTestDeniedEvent event) {
        if (service() == null) {
            EventBus.post(new SmaasTestDenyResponseEvent(false));
            return;
        }
        call(service().exitSmaasDetails(SmaasHelper.getSessionCode(), user()), success -> EventBus.post(new SmaasTestDenyResponseEvent(success)));
    }

    @Subscribe
    public void onConsumeSmaasExitEvent(SmaasExitEvent event) {
        if (service() == null) {
            EventBus.post(new SmaasTestTermsResponseEvent(SmaasTestTermsResponseEvent.STATUS_FAIL));
            return;
        }
        // Maps the boolean outcome to the terms response's OK or FAIL status constant.
        call(service().exitSmaas(SmaasHelper.getSessionCode(), user()), success -> EventBus.post(new SmaasTestTermsResponseEvent(
                success ? SmaasTestTermsResponseEvent.STATUS_OK : SmaasTestTermsResponseEvent.STATUS_FAIL)));
    }
}
