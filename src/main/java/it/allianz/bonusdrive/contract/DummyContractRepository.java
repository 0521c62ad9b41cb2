/*
 * Stands in for the backend and answers every call synchronously with fixed values, holding no
 * state. Each fetch builds a fresh ContractDetails whose four dates are the current time, and
 * getContractData builds a new Contract on every call, so changes made to a returned object are
 * not kept. getRenewalState always returns LESS_THAN_THREEHUNDRED_KILOMETERS, a phase that
 * ContractRepositoryImpl's day ranges never produce.
 */
package it.allianz.bonusdrive.contract;

import android.content.Context;

import it.allianz.bonusdrive.callbacks.ResultCallback;
import it.allianz.bonusdrive.callbacks2.ErrorListener;
import it.allianz.bonusdrive.model.Agency;
import it.allianz.bonusdrive.model.AuthenticationData;
import it.allianz.bonusdrive.model.Contract;
import it.allianz.bonusdrive.ui.homescreen.RenewalPhase;

import app.api.callback.SessionListener;
import app.api.callback.TripPointListener;
import app.api.model.ContractDetails;

import java.util.Calendar;
import java.util.Date;

/**
 * Dummy implementation of ContractRepository.
 * Provides canned responses.
 */
public class DummyContractRepository implements ContractRepository {

    /**
     * Helper to create a dummy contract.
     */
    private ContractDetails createDummyContract() {
        ContractDetails contractDetails = new ContractDetails();

        contractDetails.privacyModeEnabled = false;
        contractDetails.obuImei = "obuImeiDummy";
        contractDetails.status = "NOT_ACTIVE";
        contractDetails.obuPackage = "obuPackageDummy";
        contractDetails.servicePackage = "servicePackageDummy";
        contractDetails.vehicleId = 123456789L;
        contractDetails.voucherId = "voucherIdDummy";
        // Each date reads the clock through its own Calendar.getInstance call, so the four values
        // can differ by a few milliseconds.
        contractDetails.obuLastLifesign = Calendar.getInstance().getTime();
        contractDetails.obuLastLogDownload = Calendar.getInstance().getTime();
        contractDetails.subscriptionEnd = Calendar.getInstance().getTime();
        contractDetails.subscriptionStart = Calendar.getInstance().getTime();

        return contractDetails;
    }

    @Override
    public void fetchContract(ResultCallback<ContractDetails> callback) {
        // Return dummy contract details
        callback.onSuccess(createDummyContract());
    }

    @Override
    public void updateRenewalStatus(Context context, boolean privacyMode, TripPointListener listener) {
        // The privacy flag is ignored and nothing is stored, so later fetches still report
        // privacyModeEnabled as false.
        listener.onSuccess("statusDummy");
    }

    @Override
    public void publishContract(ErrorListener errorListener) {
        // The IMEI, vehicle id and voucher match createDummyContract, while the ticketId has no
        // counterpart in the dummy details.
        AuthenticationData authenticationData = new AuthenticationData();
        authenticationData.obuImei = "obuImeiDummy";
        authenticationData.ticketId = "ticketIdDummy";
        authenticationData.vehicleId = 123456789L;
        authenticationData.voucherId = "voucherIdDummy";

        errorListener.onPublishData(authenticationData);
    }

    @Override
    public RenewalPhase getRenewalState() {
        return RenewalPhase.LESS_THAN_THREEHUNDRED_KILOMETERS;
    }

    @Override
    public Contract getContractData() {

        Contract contract = new Contract();
        Agency agency = new Agency();

        agency.address = "Example Street 1, 12345 Example Town";
        agency.description = "Agency Description Dummy";
        agency.email = "agency.email@dummy.example";
        agency.telephone = "0123456789";
        agency.webSite = "https://www.agency.example";
        contract.agency = agency;
        contract.expirationDate = new Date();
        contract.licensePlate = "licensePlateDummy";
        contract.model = "modelDummy";
        contract.number = "numberDummy";
        contract.tokenAzTmx = "tokenDummy";
        contract.remainingDays = 8;

        return contract;
    }

    @Override
    public void fetchContractDetails(ResultCallback<ContractDetails> callback) {
        callback.onSuccess(createDummyContract());
    }

    @Override
    public void refreshContract(Contract contractData, SessionListener listener) {
        // nothing to do here, since the contract is of the dummy data
    }
}
