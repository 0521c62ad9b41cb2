/*
 * Request body carrying one fiscal code, set once in the constructor and written by Gson under the
 * key "fiscalCode".
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FiscalCodeRequest {

    @Expose
    @SerializedName("fiscalCode")
    private String fiscalCode;

    public FiscalCodeRequest(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }

}
