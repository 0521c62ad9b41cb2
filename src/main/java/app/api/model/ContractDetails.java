/*
 * Contract and on-board unit data for one vehicle, filled field by field by Gson; it is the type
 * that ContractListener.onContractDetails receives. The three status checks compare status
 * case-sensitively with fixed codes, so status must be non-null before any of them is called.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ContractDetails {
    @SerializedName("vehicleId") public long vehicleId;
    @SerializedName("voucherId") public String voucherId;
    @SerializedName("obuImei")             public String obuImei;
    /**
     * Each Date field is null when its key is missing from the JSON.
     */
    @SerializedName("obuLastLifesign")     public Date obuLastLifesign;
    @SerializedName("obuLastLogDownload")  public Date obuLastLogDownload;
    @SerializedName("status")              public String status;
    @SerializedName("servicePackage")      public String servicePackage;
    @SerializedName("obuPackage")          public String obuPackage;
    @SerializedName("subscriptionStart")   public Date subscriptionStart;
    @SerializedName("subscriptionEnd")     public Date subscriptionEnd;
    @SerializedName("privacyModeEnabled")  public boolean privacyModeEnabled;

    /**
     * Only "ACTIVE" gives true; "NOT_ACTIVE", "NOT_INSTALLED" and any other code give false.
     */
    public boolean isActive() {
        return status.equals("ACTIVE");
    }

    /**
     * True for every status other than "NOT_INSTALLED", so "ACTIVE", "NOT_ACTIVE" and unknown
     * codes all count as installed.
     */
    public boolean isInstalled() {
        return !status.equals("NOT_INSTALLED");
    }

    /**
     * A status such as "NOT_INSTALLED" makes both isActive and isNotActive false.
     */
    public boolean isNotActive() {
        return status.equals("NOT_ACTIVE");
    }

    @Override
    public String toString() {
        return "OMTMXContractDetails{" +
                "obuImei='" + obuImei + '\'' +
                ", vehicleId=" + vehicleId +
                ", voucherId='" + voucherId + '\'' +
                ", obuLastLifesign=" + obuLastLifesign +
                ", obuLastLogDownload=" + obuLastLogDownload +
                ", status='" + status + '\'' +
                ", servicePackage='" + servicePackage + '\'' +
                ", obuPackage='" + obuPackage + '\'' +
                ", subscriptionStart=" + subscriptionStart +
                ", subscriptionEnd=" + subscriptionEnd +
                ", privacyModeEnabled=" + privacyModeEnabled +
                '}';
    }
}
