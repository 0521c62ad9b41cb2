/*
 * Builds the registration request body: the setters fill in email, password, contract, fiscal code
 * and a Privacy object, and Gson writes them out under the serialized names. Only email and
 * password can be read back through getters.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationForm {

    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("contract")
    private String contract;
    @Expose
    @SerializedName("fiscalCode")
    private String fiscalCode;
    @Expose
    @SerializedName("privacy")
    private Privacy privacy;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }
}
