package app.api.request;

import com.google.gson.annotations.SerializedName;

import f.a.a.p_2;

import app.api.model.Discount;

public class DiscountLastDayRequest extends BaseTmxRequest<Discount> {

    public DiscountLastDayRequest(String ticket,
                                  long vehicle,
                                  String voucher,
                                  String obuimei,
                                  p_2.b<Discount> listener,
                                  p_2.a errorListener) {
        super("discount-last-day", listener, errorListener);
        // Same segment order as DiscountsRequest: ticket, vehicle, voucher, obuimei.
        this.setPathSegments(new String[]{ticket, String.valueOf(vehicle), voucher, obuimei});
    }

    @Override
    protected p_2<Discount> parseResponse(String response, f.a.a.b.a cacheEntry) {
        DiscountLastDayResponse resp = gson.fromJson(response, DiscountLastDayResponse.class);

        // Case-insensitive substring match, so any status containing "ok" takes this branch.
        if (resp.status.toLowerCase().contains("ok")) {
            // When the status matches but dataObject is missing, the first entry of
            // Discount.parseSample() is passed on instead.
            if (resp.dataObject == null) {
                resp.dataObject = Discount.parseSample()[0];
            }
            return p_2.c(resp.dataObject,cacheEntry);
        } else {
            return p_2.a(new f.a.a.m_2());
        }

    }

    private class DiscountLastDayResponse {
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public Discount dataObject;
        @SerializedName("errorObject")
        public String errorObject;
    }
}
