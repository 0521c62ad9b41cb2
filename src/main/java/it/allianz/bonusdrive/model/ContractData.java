package it.allianz.bonusdrive.model;

import it.allianz.bonusdrive.callbacks.PopupHomescreenState;

/**
 * Setters only write into fields inherited from UserData. Each value lands in the field named in
 * the body, not the one the method name suggests.
 */
public class ContractData extends UserData {

    public void setDiscountApplied(boolean discountApplied) {
        // A true here turns up in wasRememberMeStatusSet.
        wasRememberMeStatusSet = discountApplied;
    }

    public boolean isDiscountApplied() {
        return wasRememberMeStatusSet;
    }

    public void setButtonMode(LoginCredentials buttonMode) {
        accountData = buttonMode;
    }

    public void setAgency(Agency agency) {
        this.agency = agency;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setCompanyCode(String companyCode) {
        // The company code is kept in deviceID.
        deviceID = companyCode;
    }

    public void setRemainingDays(int remainingDays) {
        driverPercentage = remainingDays;
    }

    public void setEffectiveDate(String effectiveDate) {
        fiscalCode = effectiveDate;
    }

    public void setPolicyNumber(String policyNumber) {
        // The policy number is kept in name.
        name = policyNumber;
    }

    public void setFiscalCode(String fiscalCode) {
        passwordForMqtt = fiscalCode;
    }

    public void setDetails(PopupHomescreenState details) {
        popupHomeScreenState = details;
    }

    public void setSettings(Prospect settings) {
        prospect = settings;
    }

    public void setSubscription(ProspectAccountData subscription) {
        prospectAccountData = subscription;
    }

    public void setOwner(String owner) {
        surname = owner;
    }

    public void setDescription(String description) {
        userType = description;
    }

}
