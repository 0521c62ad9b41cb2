/*
 * Contract operations: asynchronous loading of contract details, sending a privacy setting,
 * publishing authentication data, computing the renewal phase and refreshing the login session.
 * ContractRepositoryImpl uses the backend, and DummyContractRepository returns canned values.
 */
package it.allianz.bonusdrive.contract;

import android.content.Context;

import it.allianz.bonusdrive.callbacks.ResultCallback;
import it.allianz.bonusdrive.callbacks2.ErrorListener;
import it.allianz.bonusdrive.model.Contract;
import it.allianz.bonusdrive.ui.homescreen.RenewalPhase;

import app.api.callback.SessionListener;
import app.api.callback.TripPointListener;
import app.api.model.ContractDetails;

/**
 * Repository for contract-related operations.
 */
public interface ContractRepository {

    /**
     * Retrieves the contract details asynchronously.
     */
    void fetchContract(ResultCallback<ContractDetails> callback);

    /**
     * Both implementations treat z as the privacy mode to send.
     */
    void updateRenewalStatus(Context context, boolean z, TripPointListener listener);

    void publishContract(ErrorListener errorListener);

    RenewalPhase getRenewalState();

    Contract getContractData();

    void refreshContract(Contract contractData, SessionListener listener);

    void fetchContractDetails(ResultCallback<ContractDetails> callback);
}
