/*
 * Adds setters to UserData so that session and contract data can be filled in piece by piece. Each
 * setter is a plain assignment with no check, so null is stored as given and a later call replaces
 * the earlier value.
 */
package it.allianz.bonusdrive.model;

import it.allianz.bonusdrive.callbacks.PopupHomescreenState;

/**
 * Setters only write into fields inherited from UserData.
 */
public class ContractData extends UserData {

    /**
     * Writes the inherited wasRememberMeStatusSet flag; the getter below reads the same flag back.
     */
    public void setRememberMeStatusSet(boolean rememberMeStatusSet) {
        wasRememberMeStatusSet = rememberMeStatusSet;
    }

    public boolean isRememberMeStatusSet() {
        return wasRememberMeStatusSet;
    }

    public void setAccountData(LoginCredentials accountData) {
        this.accountData = accountData;
    }

    public void setAgency(Agency agency) {
        this.agency = agency;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * The parameter differs in case from the inherited deviceID field it fills.
     */
    public void setDeviceId(String deviceId) {
        deviceID = deviceId;
    }

    public void setDriverPercentage(int driverPercentage) {
        this.driverPercentage = driverPercentage;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPasswordForMqtt(String passwordForMqtt) {
        this.passwordForMqtt = passwordForMqtt;
    }

    public void setPopupHomeScreenState(PopupHomescreenState popupHomeScreenState) {
        this.popupHomeScreenState = popupHomeScreenState;
    }

    public void setProspect(Prospect prospect) {
        this.prospect = prospect;
    }

    public void setProspectAccountData(ProspectAccountData prospectAccountData) {
        this.prospectAccountData = prospectAccountData;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
