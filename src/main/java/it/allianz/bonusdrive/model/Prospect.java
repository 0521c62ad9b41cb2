/*
 * Holds a prospect's vehicle and personal details as Gson reads and writes them, keyed by the
 * @SerializedName strings. Fields are private and are filled by deserialization. The getters
 * return them unchanged, and omtmxLoginStatus is the only field a caller can change afterwards.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.api.model.LoginStatus;

public class Prospect {

    @Expose
    @SerializedName("birthDate")
    private String birthDate;

    @Expose
    @SerializedName("plate")
    private String plate;

    @Expose
    @SerializedName("model")
    private String model;

    /**
     * registrationDate and expirationDate are Date, so Gson parses them with whatever date format
     * it was configured with. birthDate and vehicleRegistrationDate stay as the raw JSON strings.
     */
    @Expose
    @SerializedName("registrationDate")
    private Date registrationDate;

    @Expose
    @SerializedName("vehicleRegistrationDate")
    private String vehicleRegistrationDate;

    @Expose
    @SerializedName("expirationDate")
    private Date expirationDate;

    @Expose
    @SerializedName("cc")
    private String cc;

    @Expose
    @SerializedName("fuelSource")
    private String fuelSource;

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("omtmxLoginStatus")
    private LoginStatus omtmxLoginStatus;

    @SerializedName("fiscalCode")
    private String fiscalCode;


    public String getBirthDate() {
        return birthDate;
    }

    public String getCc() {
        return cc;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getFuelSource() {
        return fuelSource;
    }

    public String getModel() {
        return model;
    }

    public LoginStatus getOmtmxLoginStatus() { return omtmxLoginStatus; }

    public String getPlate() {
        return plate;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public String getToken() {
        return token;
    }

    public String getVehicleRegistrationDate() {
        return vehicleRegistrationDate;
    }

    /**
     * This is the only setter, so a caller can record a new login status on an instance that
     * otherwise stays as deserialized.
     */
    public void setOmtmxLoginStatus(LoginStatus omtmxLoginStatus) {
        this.omtmxLoginStatus = omtmxLoginStatus;
    }

    @Override
    public String toString() {
        return "Prospect{" +
                "birthDate='" + birthDate + '\'' +
                ", plate='" + plate + '\'' +
                ", model='" + model + '\'' +
                ", registrationDate='" + registrationDate + '\'' +
                ", vehicleRegistrationDate='" + vehicleRegistrationDate + '\'' +
                ", expirationDate=" + expirationDate +
                ", cc='" + cc + '\'' +
                ", fuelSource='" + fuelSource + '\'' +
                ", key='" + key + '\'' +
                ", token='" + token + '\'' +
                ", omtmxLoginStatus=" + omtmxLoginStatus +
                '}';
    }
}
