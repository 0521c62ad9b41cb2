/*
 * A Gson mapping of one insurance quotation whose fields all arrive from JSON. Only totalPremium
 * has a getter, and the rest appear only in toString.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Quotation {

    @Expose
    @SerializedName("quotationDate")
    private String quotationDate;

    @Expose
    @SerializedName("mtplBmGrossPremium")
    private String mtplBmGrossPremium;

    @Expose
    @SerializedName("modGrossPremium")
    private String modGrossPremium;

    @Expose
    @SerializedName("mtplDiscount")
    private String mtplDiscount;

    @Expose
    @SerializedName("contractServiceFee")
    private String contractServiceFee;

    /**
     * This is the only numeric field and is boxed as Integer, so it is null when the key is
     * missing from the JSON. Callers unboxing getTotalPremium() must check for that first.
     */
    @Expose
    @SerializedName("totalPremium")
    private Integer totalPremium;

    @Expose
    @SerializedName("tariffDate")
    private String tariffDate;

    public Integer getTotalPremium() {
        return totalPremium;
    }

    @Override
    public String toString() {
        return "Quotation{" +
                "quotationDate='" + quotationDate + '\'' +
                ", mtplBmGrossPremium='" + mtplBmGrossPremium + '\'' +
                ", modGrossPremium='" + modGrossPremium + '\'' +
                ", mtplDiscount='" + mtplDiscount + '\'' +
                ", contractServiceFee='" + contractServiceFee + '\'' +
                ", totalPremium='" + totalPremium +'\'' +
                ", tariffDate='" + tariffDate + '\'' +
                '}';
    }
}
