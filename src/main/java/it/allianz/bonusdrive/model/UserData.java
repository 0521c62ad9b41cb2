/*
 * Gathers what is stored about the user as Gson maps it: login credentials, customer or prospect
 * data, agency, device and app-state objects. Most fields are protected and read through getters,
 * while passwordForMqtt and fiscalCode are also public. rememberMe is the only field with a
 * setter.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.allianz.bonusdrive.callbacks.PopupHomescreenState;

public class UserData {

    @Expose
    @SerializedName("accountData")
    protected LoginCredentials accountData;

    @Expose
    @SerializedName("userType")
    protected String userType;

    @Expose
    @SerializedName("wasRememberMeStatusSet")
    protected boolean wasRememberMeStatusSet;

    @Expose
    @SerializedName("rememberMe")
    protected boolean rememberMe;

    @Expose
    @SerializedName("customer")
    protected Customer customer;

    @Expose
    @SerializedName("prospect")
    protected Prospect prospect;

    @Expose
    @SerializedName("passwordForMqtt")
    public String passwordForMqtt;

    @Expose
    @SerializedName("deviceID")
    protected String deviceID;

    @Expose
    @SerializedName("agency")
    protected Agency agency;

    @Expose
    @SerializedName("surname")
    protected String surname;

    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("fiscalCode")
    public String fiscalCode;

    /**
     * A plain int, so it reads 0 when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("driverPercentage")
    protected int driverPercentage;

    @Expose
    @SerializedName("popupHomeScreenState")
    protected PopupHomescreenState popupHomeScreenState;

    @Expose
    @SerializedName("prospectAccountData")
    protected ProspectAccountData prospectAccountData;


    /**
     * Creates the two state holders up front, so getPopupHomeScreenState() and
     * getProspectAccountData() return objects on a fresh instance and after Gson reads JSON that
     * lacks those keys. Every other reference field starts null.
     */
    public UserData() {
        this.popupHomeScreenState = new PopupHomescreenState();
        this.prospectAccountData = new ProspectAccountData();
    }

    public LoginCredentials getAccountData() {
        return accountData;
    }
    public Customer getCustomer() {
        return customer;
    }

    public String getDeviceId() {
        return deviceID;
    }

    public int getDriverPercentage() {
        return driverPercentage;
    }

    public String getFiscalCode() {
        return fiscalCode;
    }
    public String getName() {
        return name;
    }

    public String getPasswordForMqtt() {
        return passwordForMqtt;
    }

    public PopupHomescreenState getPopupHomeScreenState() {
        return popupHomeScreenState;
    }

    public Prospect getProspect() {
        return prospect;
    }

    public ProspectAccountData getProspectAccountData() {
        return prospectAccountData;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    /**
     * Changes only rememberMe and leaves wasRememberMeStatusSet as it was.
     */
    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }
}
