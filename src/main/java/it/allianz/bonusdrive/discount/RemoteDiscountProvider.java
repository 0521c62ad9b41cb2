/*
 * Loads a user's discounts from the backend through DiscountClient and serves them through the
 * DiscountProvider API. The constructor starts the requests at once: customers fetch the trip
 * list, the last trip and eleven per-index PPU target values, while other users fetch one prospect
 * trip. Each response is stored in a field and then reported to a DiscountLoadTracker, which calls
 * back onComplete or onError when the set is done; those two methods forward the result to the
 * DiscountCallback. The getters read the stored fields, so their values are meaningful only after
 * the callback has fired.
 */
package it.allianz.bonusdrive.discount;

import android.content.Context;

import com.android.volley.VolleyError;
import timber.log.Timber;

import app.api.model.Discount;
import app.api.model.DiscountIndicator;
import app.api.model.SubDiscount;
import app.api.callback.DiscountsListener;
import app.api.callback.SubDiscountListener;
import app.api.request2.DiscountClient;

import it.allianz.bonusdrive.callbacks.PageSelection;
import it.allianz.bonusdrive.callbacks.PersistenceManager;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.model.AuthenticationData;
import it.allianz.bonusdrive.model.DrivenDistanceIndicatorValues;
import it.allianz.bonusdrive.utilities.NumberUtils;

import java.util.Arrays;


public class RemoteDiscountProvider extends DiscountProvider implements DiscountLoadTracker.Callback {
    private DiscountCallback listener;
    private final DiscountClient client;
    private final AuthenticationData authData;
    private final DiscountLoadTracker loader;
    private Discount[] trips;
    private Discount lastTrip, prospectTrip;
    /**
     * Holds one slot per target index from 0 to 10. A slot stays null when its request returned no
     * usable indicators, and isEmpty relies on that.
     */
    private DrivenDistanceIndicatorValues[] discounts = new DrivenDistanceIndicatorValues[11];
    /**
     * Set when any target request answers onNoSubDiscount, and reset when target loading starts.
     */
    private boolean failed = false;

    public RemoteDiscountProvider(final Context ctx, final AuthenticationData auth, final DiscountCallback listener) {
        this.listener = listener;
        this.loader = new DiscountLoadTracker(this);
        this.authData = auth;
        if (auth != null)
            Timber.d(auth.toString());
        else
            Timber.e("authenticationData is null");

        this.client = new DiscountClient(ctx);
        // With null auth no request starts, and the listener is never called.
        if (authData != null) {
            // Customers load their trips and target distances, prospects only a single trip
            if ("user_type_customer".equals(SessionManager.getInstance().getSession().getUserType())) {
                loadTrips(auth);
                loadLastTrip(auth);
                loadTargetDistances();
            } else {
                loadProspectTrip(auth);
            }
        }
    }

    private void loadTrips(AuthenticationData auth) {

        client.getDiscounts(auth.ticketId, auth.vehicleId, auth.voucherId, auth.obuImei, new DiscountsListener() {
            @Override
            public void onDiscounts(Discount[] arr) {
                // A missing or empty answer is replaced by Discount.parseSample() instead of
                // leaving trips null.
                if (arr == null || arr.length == 0) {
                    Timber.d("Response dataObject == null. Creating empty...");
                    arr = Discount.parseSample();
                }
                trips = arr;
                loader.onDiscountsLoaded();
            }

            @Override
            public void onError(VolleyError e) {
                if (BackendManager.handleCertificateError(e)) {
                    loader.onDiscountsError(e);
                }
            }
        });
    }

    private void loadLastTrip(AuthenticationData auth) {

        client.getLastDiscount(auth.ticketId, auth.vehicleId, auth.voucherId, auth.obuImei, last -> {
            lastTrip = last;
            loader.onLastLoaded();
        });
    }

    private void loadProspectTrip(final AuthenticationData auth) {

        client.getDiscounts(auth.ticketId, auth.vehicleId, auth.voucherId, auth.obuImei, new DiscountsListener() {
            @Override
            public void onDiscounts(Discount[] arr) {
                // Only the first returned discount is kept. An empty answer leaves prospectTrip
                // null but still counts as loaded.
                if (arr == null || arr.length == 0) prospectTrip = null;
                else prospectTrip = arr[0];
                loader.onProspectLoaded();
            }

            @Override
            public void onError(VolleyError e) {
                if (BackendManager.handleCertificateError(e)) {
                    loader.onProspectError(e);
                }
            }
        });
    }

    private void loadTargetDistances() {
        failed = false;
        final int size = discounts.length;
        // Set before the loop so the tracker knows how many onTargetCallFinished calls to wait
        // for, which is 11 here.
        loader.setExpectedCalls(size);
        // One request for the PPU sub-discount per target index
        for (int i = 0; i < size; i++) {
            if (this.authData != null) {
                // Copied into a final local so each anonymous listener writes into the slot of its
                // own request.
                final int discountIndex = i;
                client.setDiscountTarget(authData.ticketId, authData.vehicleId, authData.voucherId, authData.obuImei, "discountPPU", i, new SubDiscountListener() {
                    @Override
                    public void onSubDiscount(SubDiscount subDiscount) {
                        if (subDiscount != null && subDiscount.indicators != null && subDiscount.indicators.length > 0) {
                            double avgDistanceDay = 0;
                            double drivenDistance = 0;
                            double forecastDistance = 0;
                            // Keys outside these three are ignored, and any key that is missing
                            // leaves its value at 0.
                            for (DiscountIndicator indicator : subDiscount.indicators) {

                                switch (indicator.key) {
                                    case "avgDistanceDay":
                                        avgDistanceDay = indicator.value;
                                        break;
                                    case "drivenDistance":
                                        drivenDistance = indicator.value;
                                        break;
                                    case "forecastDistance":
                                        forecastDistance = indicator.value;
                                        break;
                                }
                            }
                            // The second value is the remaining distance: a forecast of 500 and a
                            // driven distance of 120 give 380.
                            discounts[discountIndex] = new DrivenDistanceIndicatorValues(avgDistanceDay, forecastDistance - drivenDistance, forecastDistance);
                        }
                        // Counted even when the answer was unusable, so the tracker still reaches
                        // its expected total.
                        loader.onTargetCallFinished();
                    }

                    @Override
                    public void onNoSubDiscount() {
                        // One missing target marks the whole provider as failed through hasError,
                        // but loading still completes.
                        failed = true;
                        loader.onTargetCallFinished();
                    }
                });
            }
        }
    }

    /**
     * On tracker success, hands this provider to the listener and then drops the reference to it.
     */
    @Override
    public void onComplete() {
        listener.onLoaded(this);
        listener = null;
    }

    @Override
    public void onError(VolleyError e) {
        // The failure is forwarded only when handleCertificateError returns true for the error.
        if (BackendManager.handleCertificateError(e)) {
            listener.onFailure(e);
            listener = null;
        }
    }

    @Override
    public boolean isEmpty() {
        Timber.d(Arrays.toString(discounts));
        // Returns true only when none of the 11 target slots received a value.
        for (DrivenDistanceIndicatorValues discount : discounts) {
            if (discount != null) return false;
        }
        return true;
    }

    @Override
    public boolean hasError() {
        return failed;
    }

    @Override
    public Discount[] getTrips() {
        return trips;
    }

    /**
     * The cast truncates, so a driven distance of 112.9 returns 112.
     */
    @Override
    public int getDrivenDistance() {
        // The first trip's driven distance. Trips must already be loaded and non-empty.
        return (int) trips[0].drivenDistance;
    }

    @Override
    public PageSelection createDiscount(final Discount trip) {
        // Expects the trip to contain a discountPPU sub-discount.
        final SubDiscount ppu = trip.findSubDiscount("discountPPU");
        final DrivenDistanceIndicatorValues indicator = new DrivenDistanceIndicatorValues(ppu);
        int duration = getDuration(trip);
        // The PPU value is rounded through NumberUtils.roundToInt, and the duration is the one
        // last stored for this trip id by updateDiscount.
        int value = NumberUtils.roundToInt(ppu.value);
        // The whole target array is handed to the page as a reference, not as a copy.
        return new PageSelection(value, indicator, discounts, duration);
    }

    @Override
    public Discount getLastTrip() {
        return lastTrip;
    }

    @Override
    public Discount getProspectTrip() {
        return prospectTrip;
    }

    @Override
    public Discount getCurrentTrip() {
        // Returns the same element that getDrivenDistance reads: the first trip.
        return getTrips()[0];
    }

    @Override
    public void updateDiscount(final int durationMonths, final Discount discount) {
        // Persists the chosen number of months under the discount id, and getDuration reads it
        // back.
        PersistenceManager.saveDiscountValue(discount.id, durationMonths);
    }

    public int getDuration(final Discount trip) {
        return PersistenceManager.getDiscountValue(trip.id);
    }
}
