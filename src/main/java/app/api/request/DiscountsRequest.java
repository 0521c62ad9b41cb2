/*
 * GETs "discounts" with the same four path segments as the other discount requests and returns the
 * Discount array from dataObject. The parsed reply is logged through its toString before the
 * status is checked.
 */
package app.api.request;

import com.google.gson.annotations.SerializedName;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;
import timber.log.Timber;

import app.api.model.Discount;

import java.util.Arrays;

public class DiscountsRequest extends BaseTmxRequest<Discount[]> {

    public DiscountsRequest(String ticket,
                            long vehicle,
                            String voucher,
                            String obuimei,
                            Response.Listener<Discount[]> listener,
                            Response.ErrorListener errorListener) {
        super("discounts", listener, errorListener);
        this.setPathSegments(new String[]{ticket, String.valueOf(vehicle), voucher, obuimei});
    }

    @Override
    protected Response<Discount[]> parseResponse(String response, Cache.Entry cacheEntry) {
        DiscountsRequest.DiscountsResponse resp = gson.fromJson(response, DiscountsRequest.DiscountsResponse.class);

        // The log runs before the status check, so error replies are logged too. A missing array
        // prints as null through Arrays.toString.
        Timber.d(resp.toString());

        // Uses the same case-insensitive "ok" substring test as DiscountLastDayRequest. Here a
        // success can carry a null array if dataObject is absent.
        if (resp.status.toLowerCase().contains("ok"))
            return Response.success(
                    resp.dataObject,
                    cacheEntry);
        else
            return Response.error(new ParseError());
    }

    private class DiscountsResponse {
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public Discount[] dataObject;
        @SerializedName("errorObject")
        public String errorObject;

        @Override
        public String toString() {
            // The TMXResponse label is fixed text, also used by KeepAliveRequest's response class.
            return "TMXResponse{" +
                    "status='" + status + '\'' +
                    ", dataObject=" + Arrays.toString(dataObject) +
                    ", errorObject='" + errorObject + '\'' +
                    '}';
        }
    }
}
