package app.api.request;

import com.google.gson.annotations.SerializedName;

import f.a.a.p_2;

import app.api.model.ContractDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * GET request to contract-details. The ticket id is the only path segment, while plate and
 * contract id go into the query string.
 */
public class ContractDetailsRequest extends BaseTmxRequest<ContractDetails> {
    private String plate;
    private String contractId;

    /**
     * The idt argument is sent under the query key contractId.
     */
    public ContractDetailsRequest(String ticketId, String plate, String idt, p_2.b<ContractDetails> listener, p_2.a errorListener) {
        super("contract-details", listener, errorListener);
        this.plate = plate;
        this.contractId = idt;
        this.setPathSegments(new String[]{ticketId});
    }

    @Override
    protected p_2<ContractDetails> parseResponse(String response, f.a.a.b.a cacheEntry) {
        ContractDetailsResponse resp = gson.fromJson(response, ContractDetailsResponse.class);
        // Only dataObject decides the branch. status and errorObject are not read.
        if (resp.dataObject != null)
            return p_2.c(resp.dataObject, cacheEntry);
        else
            return p_2.a(new f.a.a.m_2());
    }

    // Appended to the URL as query parameters by BaseTmxRequest.
    @Override
    protected Map<String, String> p() throws f.a.a.a {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf turns a null plate or contract id into the text "null", so both keys are
        // always present.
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
