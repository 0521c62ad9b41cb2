/*
 * Session data of the type that SessionListener.onLoginStatus receives. fromResponse copies each
 * field of a LoginStatusResponse one for one, except dataObject: the response carries it as an
 * untyped list, while here it is a newly constructed AuthenticationData, so the list is dropped.
 * Every field carries @Expose, so a Gson instance set to handle only exposed fields still writes
 * and reads all of them.
 */
package app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import it.allianz.bonusdrive.model.AuthenticationData;
import it.allianz.bonusdrive.model.ErrorData;

public class LoginStatus {
    @Expose
    @SerializedName("ticketId")         public String ticketId;
    @Expose
    @SerializedName("expDate")          public Date expDate;
    @Expose
    @SerializedName("name")             public String name;
    @Expose
    @SerializedName("surname")          public String surname;
    /**
     * Boxed, so it is null when the key is absent; unboxing it in a condition would then throw
     * NullPointerException.
     */
    @Expose
    @SerializedName("passwordExpired")  public Boolean passwordExpired;
    @Expose
    @SerializedName("timeZone")         public String timeZone;
    @Expose
    @SerializedName("userId")           public String userId;
    @Expose
    @SerializedName("deviceId")         public String deviceId;
    @Expose
    @SerializedName("userType")         public String userType;
    @Expose
    @SerializedName("dataObject")       public AuthenticationData dataObject;
    @Expose
    @SerializedName("status")           public String status;
    @Expose
    @SerializedName("deviceName")       public String deviceName;
    @Expose
    @SerializedName("mqttTopic")        public String mqttTopic;
    /**
     * Primitive, so it reads as false when the key is absent.
     */
    @Expose
    @SerializedName("smaasTest")        public boolean smaasTest;
    @Expose
    @SerializedName("errorObject")      public ErrorData errorObject;

    public static LoginStatus fromResponse(LoginStatusResponse response) {
        LoginStatus status = new LoginStatus();
        // The response's dataObject list is not converted; a new AuthenticationData takes its
        // place.
        status.dataObject = new AuthenticationData();
        status.deviceId = response.deviceId;
        status.deviceName = response.deviceName;
        status.ticketId = response.ticketId;
        status.expDate = response.expDate;
        status.name = response.name;
        status.surname = response.surname;
        status.passwordExpired = response.passwordExpired;
        status.timeZone = response.timeZone;
        status.userId = response.userId;
        status.userType = response.userType;
        // Copied as is; no mapping is applied to the status text.
        status.status = response.status;
        status.mqttTopic = response.mqttTopic;
        status.smaasTest = response.smaasTest;
        status.errorObject = response.errorObject;

        return status;
    }

    @Override
    public String toString() {
        // smaasTest and errorObject are printed in quotes even though they are not strings.
        return "OMTMXLoginStatus{" +
                "ticketId='" + ticketId + '\'' +
                ", expDate=" + expDate +
                ", name='" + name + '\'' +
                ", surname='" + surname + '\'' +
                ", passwordExpired=" + passwordExpired +
                ", timeZone='" + timeZone + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userType='" + userType + '\'' +
                ", dataObject=" + dataObject +
                ", status='" + status + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", mqttTopic='" + mqttTopic + '\'' +
                ", smaasTest='" + smaasTest + '\'' +
                ", errorObject='" + errorObject + '\'' +
                '}';
    }
}
