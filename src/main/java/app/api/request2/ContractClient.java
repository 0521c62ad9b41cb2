package app.api.request2;

import android.content.Context;

import app.network.RequestManager;
import app.api.callback.ContractListener;
import app.api.model.ContractDetails;
import app.api.request.ContractDetailsRequest;

import f.a.a.o_2;
import f.a.a.p_2;
import f.a.a.u;

/**
 * Every request from this client goes to the one queue fetched at construction, so later changes
 * to RequestManager's queue are not picked up.
 */
public class ContractClient {

    private final o_2 requestQueue;

    public ContractClient(Context context) {
        RequestManager rm = RequestManager.getInstance(context);
        requestQueue = rm.getRequestQueue();
    }

    /**
     * Success delivers the parsed details to onContractDetails. Failure passes the error object to
     * onError, so the listener always hears back through exactly one of them.
     */
    public void getContractDetails(String username, String password, String licensePlate, final ContractListener listener) {
        ContractDetailsRequest getContractDetails = new ContractDetailsRequest(
                username,
                password,
                licensePlate,
                new p_2.b<ContractDetails>() {
                    @Override
                    public void a(ContractDetails response) {
                        p.a.a.a("On getContractDetails. Response: %s", response);
                        listener.onContractDetails(response);
                    }
                },
                new p_2.a() {
                    @Override
                    public void a(u error) {
                        p.a.a.c(error);
                        listener.onError(error);
                    }
                });
        requestQueue.a(getContractDetails);
    }

}
