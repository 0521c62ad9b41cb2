/*
 * Fetches contract details for a ticket id, licence plate and contract number through Volley and
 * passes the result or the failure to a ContractListener. The constructor takes the request queue
 * from RequestManager once. Each getContractDetails call builds a fresh ContractDetailsRequest and
 * enqueues it, so the outcome arrives later, after the method has returned.
 */
package app.api.request2;

import android.content.Context;

import app.network.RequestManager;
import app.api.callback.ContractListener;
import app.api.model.ContractDetails;
import app.api.request.ContractDetailsRequest;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import timber.log.Timber;

public class ContractClient {

    private final RequestQueue requestQueue;

    public ContractClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }

    /**
     * Returns at once after enqueueing. The listener captured by the two anonymous callbacks gets
     * onContractDetails for a parsed response, or onError with the VolleyError.
     */
    public void getContractDetails(String ticketId, String licensePlate, String contractNumber, final ContractListener listener) {
        ContractDetailsRequest getContractDetails = new ContractDetailsRequest(
                ticketId,
                licensePlate,
                contractNumber,
                new Response.Listener<ContractDetails>() {
                    @Override
                    public void onResponse(ContractDetails response) {
                        Timber.d("On getContractDetails. Response: %s", response);
                        listener.onContractDetails(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e(error);
                        listener.onError(error);
                    }
                });
        requestQueue.add(getContractDetails);
    }

}
