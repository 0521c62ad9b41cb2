/*
 * Callback for a contract lookup: ContractDetails on success, or Volley's VolleyError on failure.
 */
package app.api.callback;

import app.api.model.ContractDetails;
import com.android.volley.VolleyError;

public interface ContractListener {
    void onContractDetails(ContractDetails contractDetails);
    void onError(VolleyError error);
}
