/*
 * Carries a device IMEI, voucher, vehicle and ticket identifier as a Gson-mapped object, with each
 * field bound to the JSON key of the same name; toString prints all four.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthenticationData {

    @Expose
    @SerializedName("obuImei")
    public String obuImei;
    @Expose
    @SerializedName("voucherId")
    public String voucherId;
    /**
     * A primitive long, so a missing key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("vehicleId")
    public long vehicleId;
    @Expose
    @SerializedName("ticketId")
    public String ticketId;

    @Override
    public String toString() {
        return "AuthenticationData{" +
                "obuImei='" + obuImei + '\'' +
                ", voucherId='" + voucherId + '\'' +
                ", vehicleId=" + vehicleId +
                ", ticketId='" + ticketId + '\'' +
                '}';
    }
}
