/*
 * Holds one contract as read from JSON through Gson, with each field bound by @SerializedName to
 * its key. Most fields come in pairs: a current value and a "Freezed" counterpart of the same
 * type, except the accident date, whose frozen copy is typed Object. No method changes state;
 * toString is the only behaviour.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Contract {
    @Expose
    @SerializedName("remainingDays")
    public int remainingDays;
    @Expose
    @SerializedName("counterInstallation")
    public int counterInstallation;
    @Expose
    @SerializedName("counterActivation")
    public int counterActivation;
    /**
     * Kept as the raw string, unlike expirationDate and accidentDate, which Gson maps to
     * java.util.Date.
     */
    @Expose
    @SerializedName("effectiveDate")
    public String effectiveDate;
    /**
     * Typed String, unlike the int remainingDays above, so callers must parse it themselves.
     */
    @Expose
    @SerializedName("renewalRemainingDays")
    public String renewalRemainingDays;
    @Expose
    @SerializedName("discount")
    public boolean discount;
    @Expose
    @SerializedName("accident")
    public boolean accident;
    @Expose
    @SerializedName("exceededDeductible")
    public boolean exceededDeductible;
    @Expose
    @SerializedName("accidentNumber")
    public int accidentNumber;
    @Expose
    @SerializedName("counterInstallationFreezed")
    public int counterInstallationFreezed;
    @Expose
    @SerializedName("counterActivationFreezed")
    public int counterActivationFreezed;
    @Expose
    @SerializedName("discountFreezed")
    public boolean discountFreezed;
    @Expose
    @SerializedName("accidentFreezed")
    public boolean accidentFreezed;
    @Expose
    @SerializedName("accidentNumberFreezed")
    public int accidentNumberFreezed;
    @Expose
    @SerializedName("exceededDeductibleFreezed")
    public boolean exceededDeductibleFreezed;
    @Expose
    @SerializedName("finalDiscount")
    public double finalDiscount;
    @Expose
    @SerializedName("accidentDate")
    public Date accidentDate;
    /**
     * Typed Object, so Gson stores whatever JSON shape arrives, such as a map or a string, instead
     * of a Date.
     */
    @Expose
    @SerializedName("accidentDateFreezed")
    public Object accidentDateFreezed;
    @Expose
    @SerializedName("exceededDetachmentDays")
    public boolean exceededDetachmentDays;
    @Expose
    @SerializedName("exceededDetachmentDaysFreezed")
    public boolean exceededDetachmentDaysFreezed;
    @Expose
    @SerializedName("expirationDate")
    public Date expirationDate;
    @Expose
    @SerializedName("agency")
    public Agency agency;
    /**
     * Private with no accessor in this class; it is seen only through toString and the JSON
     * mapping.
     */
    @Expose
    @SerializedName("companyCode")
    private String companyCode;
    @Expose
    @SerializedName("tokenAzTmx")
    public String tokenAzTmx;
    @Expose
    @SerializedName("licensePlate")
    public String licensePlate;
    @Expose
    @SerializedName("number")
    public String number;
    @Expose
    @SerializedName("model")
    public String model;

    /**
     * Prints only eight fields; the rest are left out, including the counters, the flags,
     * finalDiscount, effectiveDate and the accident dates.
     */
    @Override
    public String toString() {
        return "Contract{" +
                "expirationDate=" + expirationDate +
                ", agency=" + agency +
                ", companyCode='" + companyCode + '\'' +
                ", tokenAzTmx='" + tokenAzTmx + '\'' +
                ", licensePlate='" + licensePlate + '\'' +
                ", number='" + number + '\'' +
                ", model='" + model + '\'' +
                ", remainingDays=" + remainingDays +
                '}';
    }

}
