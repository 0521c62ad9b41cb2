/*
 * Wraps three discount calls behind one shared Volley request queue. Each call is keyed by ticket
 * id, vehicle id, voucher id and OBU IMEI. getDiscounts passes errors on, getLastDiscount replaces
 * a failure with a sample discount, and setDiscountTarget turns a failure into a "no sub-discount"
 * signal. Every method only enqueues its request, and its listener is called back asynchronously.
 */
package app.api.request2;

import android.content.Context;

import app.network.RequestManager;
import app.api.callback.DiscountListener;
import app.api.callback.DiscountsListener;
import app.api.callback.SubDiscountListener;
import app.api.model.Discount;
import app.api.model.SubDiscount;
import app.api.request.DiscountLastDayRequest;
import app.api.request.DiscountsRequest;
import app.api.request.ReverseDiscountRequest;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import timber.log.Timber;

public class DiscountClient {

    private final RequestQueue requestQueue;

    public DiscountClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }

    public void getDiscounts(String ticketId, long vehicleId, String voucherId, String obuImei, final DiscountsListener listener) {
        DiscountsRequest discountsRequest = new DiscountsRequest(
                ticketId,
                vehicleId,
                voucherId,
                obuImei,
                new Response.Listener<Discount[]>() {
                    @Override
                    public void onResponse(Discount[] response) {
                        // The guard keeps the debug log from indexing a null or empty array; only
                        // the first element is logged.
                        if (response != null && response.length >= 1) {
                            Timber.d("On getDiscounts Response: %s", response[0]);
                        }
                        // The listener still receives the array as delivered, including null or
                        // zero-length, so callers must handle both.
                        listener.onDiscounts(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e(error);
                        listener.onError(error);
                    }
                });

        requestQueue.add(discountsRequest);
    }

    public void getLastDiscount(String ticketId, long vehicleId, String voucherId, String obuImei, final DiscountListener discountListener) {

        DiscountLastDayRequest getLastDiscountRequest = new DiscountLastDayRequest(
                ticketId,
                vehicleId,
                voucherId,
                obuImei,
                new Response.Listener<Discount>() {
            @Override
            public void onResponse(Discount lastdiscount) {
                Timber.d("On getLastDiscount Response: %s", lastdiscount);
                discountListener.onDiscount(lastdiscount);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is logged at debug level only. The listener then receives a regular
                // onDiscount call, so it cannot tell the fallback value from a real server answer.
                Timber.d("On getLastDiscount error: %s", error);
                // fall back to the first sample discount on error
                discountListener.onDiscount(Discount.parseSample()[0]);
            }
        });

        requestQueue.add(getLastDiscountRequest);
    }

    public void setDiscountTarget(String ticketId, long vehicleId, String voucherId, String obuImei, String subDiscountName, double targetValue, final SubDiscountListener detailsListener) {
        // Sends a target value for the named sub-discount and expects the matching SubDiscount
        // back.
        ReverseDiscountRequest reverseDiscountRequest = new ReverseDiscountRequest(ticketId, vehicleId, voucherId, obuImei, subDiscountName, targetValue, new Response.Listener<SubDiscount>() {
            @Override
            public void onResponse(SubDiscount response) {
                Timber.d("On setDiscountTarget Response: %s", response);
                detailsListener.onSubDiscount(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Timber.d("On setDiscountTarget error: %s", error);
                // The VolleyError is dropped here, so the listener only learns that no
                // sub-discount is available, not why.
                detailsListener.onNoSubDiscount();
            }
        });
        requestQueue.add(reverseDiscountRequest);
    }

}
