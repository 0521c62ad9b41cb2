/*
 * Fetches ContractDetails with a GET whose URL BaseTmxRequest builds. The ticket id becomes the
 * one path segment after "contract-details", and getParams supplies the plate and the contract id
 * as query parameters. Success depends only on whether dataObject is present; status and
 * errorObject are read but never checked.
 */
package app.api.request;

import com.google.gson.annotations.SerializedName;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Response;

import app.api.model.ContractDetails;

import java.util.HashMap;
import java.util.Map;

public class ContractDetailsRequest extends BaseTmxRequest<ContractDetails> {
    private String plate;
    private String contractId;

    public ContractDetailsRequest(String ticketId, String plate, String idt, Response.Listener<ContractDetails> listener, Response.ErrorListener errorListener) {
        super("contract-details", listener, errorListener);
        this.plate = plate;
        // The idt argument is kept as the contractId query value.
        this.contractId = idt;
        // For ticket T1 the URL becomes base + "contract-details/T1?…", followed by the two
        // parameters in HashMap order, which can be either order.
        this.setPathSegments(new String[]{ticketId});
    }

    @Override
    protected Response<ContractDetails> parseResponse(String response, Cache.Entry cacheEntry) {
        ContractDetailsResponse resp = gson.fromJson(response, ContractDetailsResponse.class);
        if (resp.dataObject != null)
            return Response.success(resp.dataObject, cacheEntry);
        else
            return Response.error(new ParseError());
    }

    // Appended to the URL as query parameters by BaseTmxRequest.
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf turns a null plate or contractId into the text "null", so the key is
        // still sent.
        params.put("plate", String.valueOf(this.plate));
        params.put("contractId", String.valueOf(this.contractId));

        return params;
    }

    private class ContractDetailsResponse {
        @SerializedName("status")
        public String status;
        @SerializedName("dataObject")
        public ContractDetails dataObject;
        @SerializedName("errorObject")
        public String errorObject;
    }


}
