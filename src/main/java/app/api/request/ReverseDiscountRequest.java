package app.api.request;

import com.google.gson.annotations.SerializedName;

import f.a.a.p_2;

import app.api.model.SubDiscount;

import java.util.HashMap;
import java.util.Map;

public class ReverseDiscountRequest extends BaseTmxRequest<SubDiscount> {
    private String subDiscountName;
    private Double subDiscountTargetValue;

    public ReverseDiscountRequest(String ticketId,
                                  long vehicleId,
                                  String voucherId,
                                  String obuImei,
                                  String subDiscountName,
                                  double subDiscountTargetValue,
                                  p_2.b<SubDiscount> listener,
                                  p_2.a errorListener) {
        super("reverse-discount", listener, errorListener);
        this.subDiscountName = subDiscountName;
        // The primitive double is boxed into Double.
        this.subDiscountTargetValue = subDiscountTargetValue;
        // Segment order is ticket, vehicle, voucher, obuImei.
        setPathSegments(new String[]{ticketId, String.valueOf(vehicleId), voucherId, obuImei});
    }

    @Override
    protected p_2<SubDiscount> parseResponse(String response, f.a.a.b.a cacheEntry) {
        ReverseDiscountResponse resp = gson.fromJson(response, ReverseDiscountResponse.class);
        p.a.a.a("STATUS REVERSE DISCOUNT: %s", resp.status);
        // The switch needs a non-null status. REVERSE_DISCOUNT_NOT_FEASIBLE passes null through
        // p_2.c, unlike the default branch, which wraps a new m_2. The listener must accept a null
        // SubDiscount.
        switch (resp.status) {

            case "REVERSE_DISCOUNT_OK":
                return p_2.c(resp.dataObject,cacheEntry);
            case "REVERSE_DISCOUNT_NOT_FEASIBLE":
                return p_2.c(null,cacheEntry);
            default:
                return p_2.a(new f.a.a.m_2());
        }
    }

    @Override
    protected Map<String, String> p() throws f.a.a.a {
        Map<String, String> params = new HashMap<String, String>();
        // Java's decimal form is used, so 12.5 becomes "12.5" and 10 becomes "10.0".
        params.put("subDiscountTargetValue", String.valueOf(this.subDiscountTargetValue));
        // BaseTmxRequest URL-encodes the value, so "a b" becomes "a+b".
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
