/*
 * Answers app-wide bus requests from a single registered instance. It fetches the system status
 * and the popup notice from the backend on an IO thread and posts the results on the main thread.
 * Emergency numbers come from a list kept in memory. Call errors become an empty status or a null
 * notice. Each response is stamped by answer() so it carries its request's source.
 */
package it.allianz.bonusdrive.eventhandlers;

import android.content.Context;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.bus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.List;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.api.events.EmergencyNumbersRequestEvent;
import it.allianz.bonusdrive.api.events.EmergencyNumbersResponseEvent;
import it.allianz.bonusdrive.core.event.ActivityEvent;
import it.allianz.bonusdrive.core.event.SystemCheckEvent;
import it.allianz.bonusdrive.events.popup.ConsumePopupRequestEvent;
import it.allianz.bonusdrive.events.popup.ConsumePopupResponseEvent;
import it.allianz.bonusdrive.messaging.events.AppEvent;
import it.allianz.bonusdrive.model.EmergencyNumber;
import it.allianz.bonusdrive.model.api.alert.AlertContainer;
import it.allianz.bonusdrive.network.BonusDriveService;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Answers the app-wide requests: the system status when a screen comes to the foreground
 * (ActivityEvent → SystemCheckEvent), the emergency numbers, and the post-login popup notice.
 * Each answer carries the source of its request.
 */
public final class SystemEventsHandler {

    private static SystemEventsHandler instance;
    /**
     * Built on the first request and reused until a request forces a reload.
     */
    private List<EmergencyNumber> emergencyNumbers;

    private SystemEventsHandler() {
    }

    public static synchronized void register() {
        if (instance == null) {
            instance = new SystemEventsHandler();
            EventBus.register(instance);
        }
    }

    private static BonusDriveService service() {
        return BonusDriveApplication.getInstance() != null ? BonusDriveApplication.getInstance().getBackendEndpoints() : null;
    }

    /**
     * Copies the request's source onto the response so only the requester reacts, and returns the
     * response so it can be posted inline.
     */
    private static <T extends AppEvent> T answer(T response, AppEvent request) {
        response.setSourceOf(request);
        return response;
    }

    @Subscribe
    public void onConsumeActivityEvent(final ActivityEvent request) {
        BonusDriveService service = service();
        // Without a backend no SystemCheckEvent is posted at all, unlike the popup request, which
        // is answered with an empty notice.
        if (service == null) {
            return;
        }
        service.getSystemStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Example: a result with no data or no system alert gives
                    // SystemCheckEvent(null, false), the same answer as a failed call.
                    AlertContainer data = result != null ? result.getData() : null;
                    AlertContainer.SystemAlert alert = data != null ? data.getSystemAlert() : null;
                    EventBus.post(answer(new SystemCheckEvent(alert != null ? alert.getMessage() : null,
                            alert != null && alert.isBlocking()), request));
                }, error -> EventBus.post(answer(new SystemCheckEvent(null, false), request)));
    }

    @Subscribe
    public void onConsumeEmergencyNumbersRequestEvent(EmergencyNumbersRequestEvent request) {
        // Both entries use the app name as their label, one with the customer service number and
        // one with the complaints and login number.
        if (emergencyNumbers == null || request.isForceReload()) {
            Context context = BonusDriveApplication.getInstance();
            List<EmergencyNumber> numbers = new ArrayList<>();
            numbers.add(new EmergencyNumber(context.getString(R.string.app_name),
                    context.getString(R.string.customer_service_phone_number)));
            numbers.add(new EmergencyNumber(context.getString(R.string.app_name),
                    context.getString(R.string.customer_service_for_complaints_and_login_problem)));
            emergencyNumbers = numbers;
        }
        EventBus.post(answer(new EmergencyNumbersResponseEvent(emergencyNumbers), request));
    }

    @Subscribe
    public void onConsumePopupRequestEvent(final ConsumePopupRequestEvent request) {
        BonusDriveService service = service();
        if (service == null) {
            EventBus.post(answer(new ConsumePopupResponseEvent(null), request));
            return;
        }
        // Only a result whose isOk() is true passes its data on; otherwise a null entry is sent,
        // which hasPopup() reports as no notice.
        service.getPopup()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> EventBus.post(answer(new ConsumePopupResponseEvent(
                                result != null && result.isOk() ? result.getData() : null), request)),
                        error -> EventBus.post(answer(new ConsumePopupResponseEvent(null), request)));
    }
}
