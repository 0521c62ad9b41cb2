/*
 * GETs "reverse-discount" with the ticket, vehicle, voucher and OBU IMEI as path segments.
 * getParams adds the sub-discount name and target value as the query, and BaseTmxRequest
 * URL-encodes each value. The status chooses between a SubDiscount, a null success and a
 * ParseError.
 */
package app.api.request;

import com.google.gson.annotations.SerializedName;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;
import timber.log.Timber;

import app.api.model.SubDiscount;

import java.util.HashMap;
import java.util.Map;

public class ReverseDiscountRequest extends BaseTmxRequest<SubDiscount> {
    private String subDiscountName;
    /**
     * Boxes the primitive constructor argument, so it is never null here.
     */
    private Double subDiscountTargetValue;

    public ReverseDiscountRequest(String ticketId,
                                  long vehicleId,
                                  String voucherId,
                                  String obuImei,
                                  String subDiscountName,
                                  double subDiscountTargetValue,
                                  Response.Listener<SubDiscount> listener,
                                  Response.ErrorListener errorListener) {
        super("reverse-discount", listener, errorListener);
        this.subDiscountName = subDiscountName;
        this.subDiscountTargetValue = subDiscountTargetValue;
        // 1, 42, V9 and imei give base + "reverse-discount/1/42/V9/imei?…", followed by the two
        // parameters in HashMap order.
        setPathSegments(new String[]{ticketId, String.valueOf(vehicleId), voucherId, obuImei});
    }

    @Override
    protected Response<SubDiscount> parseResponse(String response, Cache.Entry cacheEntry) {
        ReverseDiscountResponse resp = gson.fromJson(response, ReverseDiscountResponse.class);
        // Logs the raw status before the switch, including statuses that end in an error.
        Timber.d("STATUS REVERSE DISCOUNT: %s", resp.status);
        // The switch needs a non-null status. REVERSE_DISCOUNT_NOT_FEASIBLE passes null through
        // Response.success, unlike the default branch, which wraps a new ParseError. The listener must accept a null
        // SubDiscount.
        switch (resp.status) {

            case "REVERSE_DISCOUNT_OK":
                return Response.success(resp.dataObject,cacheEntry);
            case "REVERSE_DISCOUNT_NOT_FEASIBLE":
                return Response.success(null,cacheEntry);
            default:
                return Response.error(new ParseError());
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf prints Java's double form, so 10 is sent as 10.0 and 12.5 as 12.5.
        params.put("subDiscountTargetValue", String.valueOf(this.subDiscountTargetValue));
        // The name is URL-encoded later, so a space in it is sent as "+".
        params.put("subDiscountName", this.subDiscountName);

        return params;
    }

    private class ReverseDiscountResponse {
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public SubDiscount dataObject;
        @SerializedName("errorObject")
        public String errorObject;
    }

}
