/*
 * A small Gson-mapped record of a prospect's plate, birth date and login flag, whose no-argument
 * constructor supplies non-null defaults.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProspectAccountData {

    @Expose
    @SerializedName("licensePlate")
    public String licensePlate;

    @Expose
    @SerializedName("birthDate")
    public String birthDate;

    @Expose
    @SerializedName("isLoggedIn")
    public boolean isLoggedIn;

    /**
     * Gson uses this constructor when it exists, so a JSON object that lacks any of the three keys
     * leaves that field at "" or false instead of null.
     */
    public ProspectAccountData() {
        this.licensePlate = "";
        this.birthDate = "";
        this.isLoggedIn = false;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getLicensePlate() {
        return licensePlate;
    }


    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    @Override
    public String toString() {
        return "ProspectAccountData{" +
                "licensePlate='" + licensePlate + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", isLoggedIn=" + isLoggedIn +
                '}';
    }

    /**
     * Sets all three fields to the values given without checking them, so null arguments stay
     * null.
     */
    public ProspectAccountData(String licensePlate, String birthDate, boolean isLoggedIn) {
        this.licensePlate = licensePlate;
        this.birthDate = birthDate;
        this.isLoggedIn = isLoggedIn;
    }
}
