/*
 * GETs "discount-last-day" with the ticket, vehicle, voucher and OBU IMEI as path segments, and
 * returns one Discount when the status holds "ok".
 */
package app.api.request;

import com.google.gson.annotations.SerializedName;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;

import app.api.model.Discount;

public class DiscountLastDayRequest extends BaseTmxRequest<Discount> {

    public DiscountLastDayRequest(String ticket,
                                  long vehicle,
                                  String voucher,
                                  String obuimei,
                                  Response.Listener<Discount> listener,
                                  Response.ErrorListener errorListener) {
        super("discount-last-day", listener, errorListener);
        // The segment order sets the URL. T1, 42, V9 and imei give base +
        // "discount-last-day/T1/42/V9/imei".
        this.setPathSegments(new String[]{ticket, String.valueOf(vehicle), voucher, obuimei});
    }

    @Override
    protected Response<Discount> parseResponse(String response, Cache.Entry cacheEntry) {
        DiscountLastDayResponse resp = gson.fromJson(response, DiscountLastDayResponse.class);

        // The check lower-cases the status and looks for a substring, so "OK" and "DISCOUNT_OK"
        // both pass.
        if (resp.status.toLowerCase().contains("ok")) {
            if (resp.dataObject == null) {
                // An ok reply without dataObject is given the first element of
                // Discount.parseSample() in its place.
                resp.dataObject = Discount.parseSample()[0];
            }
            return Response.success(resp.dataObject,cacheEntry);
        } else {
            return Response.error(new ParseError());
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
