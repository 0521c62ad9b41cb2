/*
 * Maps five consent flags from JSON through Gson. Each is a Boolean, so a key missing from the
 * payload stays null instead of becoming false. Getters and setters expose four of them;
 * industrial has only a setter.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Privacy {

    /**
     * Within this class the value is read only by toString and by Gson.
     */
    @Expose
    @SerializedName("privacyIndustriale")
    private Boolean industrial;
    @Expose
    @SerializedName("privacyAttivitaPromozionali")
    private Boolean promotionalActivities;
    @Expose
    @SerializedName("privacyIndaginiMercato")
    private Boolean marketResearch;
    @Expose
    @SerializedName("privacyAttivitaCommercialiSocietaTerze")
    private Boolean thirdPartyCommercial;
    @Expose
    @SerializedName("privacyAttivitaProfilazione")
    private Boolean profiling;

    public Boolean getThirdPartyCommercial() {
        return thirdPartyCommercial;
    }

    public Boolean getProfiling() {
        return profiling;
    }

    public Boolean getPromotionalActivities() {
        return promotionalActivities;
    }

    public Boolean getMarketResearch() {
        return marketResearch;
    }

    public void setThirdPartyCommercial(Boolean thirdPartyCommercial) {
        this.thirdPartyCommercial = thirdPartyCommercial;
    }

    public void setProfiling(Boolean profiling) {
        this.profiling = profiling;
    }

    public void setPromotionalActivities(Boolean promotionalActivities) {
        this.promotionalActivities = promotionalActivities;
    }

    public void setMarketResearch(Boolean marketResearch) {
        this.marketResearch = marketResearch;
    }

    public void setIndustrial(Boolean industrial) {
        this.industrial = industrial;
    }

    /**
     * Prints four flags under their JSON key names; profiling is not included.
     */
    @Override
    public String toString() {
        return "Privacy{" +
                "privacyIndustriale=" + industrial +
                ", privacyAttivitaPromozionali=" + promotionalActivities +
                ", privacyIndaginiMercato=" + marketResearch +
                ", privacyAttivitaCommercialiSocietaTerze=" + thirdPartyCommercial +
                '}';
    }

}
