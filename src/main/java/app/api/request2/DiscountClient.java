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

import f.a.a.o_2;
import f.a.a.p_2;
import f.a.a.u;

public class DiscountClient {

    private final o_2 requestQueue;

    public DiscountClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }

    public void getDiscounts(String username, long timestamp, String password, String appId, final DiscountsListener listener) {
        DiscountsRequest discountsRequest = new DiscountsRequest(
                username,
                timestamp,
                password,
                appId,
                new p_2.b<Discount[]>() {
                    @Override
                    public void a(Discount[] response) {
                        // Only the first element is logged, and only when there is one. A null or
                        // empty array still goes to the listener unchanged.
                        if (response != null && response.length >= 1) {
                            p.a.a.a("On getDiscounts Response: %s", response[0]);
                        }
                        listener.onDiscounts(response);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.c(error);
                        listener.onError(error);
                    }
                });

        requestQueue.a(discountsRequest);
    }

    /**
     * Callers cannot tell a failed request from a real answer, because both paths end in
     * onDiscount.
     */
    public void getLastDiscount(String username, long uuid, String appId, String timestamp, final DiscountListener discountListener) {

        DiscountLastDayRequest getLastDiscountRequest = new DiscountLastDayRequest(
                username,
                uuid,
                appId,
                timestamp,
                new p_2.b<Discount>() {
            @Override
            public void a(Discount lastdiscount) {
                p.a.a.a("On getLastDiscount Response: %s", lastdiscount);
                discountListener.onDiscount(lastdiscount);
            }
        }, new p_2.a() {
            @Override
            public void a(u error) {
                p.a.a.a("On getLastDiscount error: %s", error);
                // fall back to the first sample discount on error
                discountListener.onDiscount(Discount.parseSample()[0]);
            }
        });

        requestQueue.a(getLastDiscountRequest);
    }

    /**
     * Failure reaches the listener as onNoSubDiscount with no error object, so the cause of the
     * failure is not passed on.
     */
    public void setDiscountTarget(String appId, long uuid, String authToken, String signature, String timestamp, double target, final SubDiscountListener detailsListener) {
        ReverseDiscountRequest reverseDiscoutRequest = new ReverseDiscountRequest(appId, uuid, authToken, signature, timestamp, target, new p_2.b<SubDiscount>() {
            @Override
            public void a(SubDiscount response) {
                p.a.a.a("On setDiscountTarget Response: %s", response);
                detailsListener.onSubDiscount(response);
            }
        }, new p_2.a() {
            @Override
            public void a(u error) {
                p.a.a.a("On setDiscountTarget error: %s", error);
                detailsListener.onNoSubDiscount();
            }
        });
        requestQueue.a(reverseDiscoutRequest);
    }

}
