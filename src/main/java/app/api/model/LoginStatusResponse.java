/*
 * Raw shape of the login reply as Gson reads it, matching LoginStatus field for field except that
 * dataObject is left as an untyped List<Object>. With Object as the element type, Gson fills the
 * list with its generic values, such as maps for objects, Double for numbers, strings and
 * booleans, so nothing here depends on how those entries are structured. LoginStatus.fromResponse
 * converts it, copying the other fields and discarding the list.
 */
package app.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import it.allianz.bonusdrive.model.ErrorData;

public class LoginStatusResponse {
    @Expose
    @SerializedName("ticketId")         public String ticketId;
    @Expose
    @SerializedName("expDate")          public Date expDate;
    @Expose
    @SerializedName("name")             public String name;
    @Expose
    @SerializedName("surname")          public String surname;
    /**
     * Boxed Boolean: null rather than false when the server omits it.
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
    /**
     * Null when the key is absent; LoginStatus.fromResponse never reads it either way.
     */
    @Expose
    @SerializedName("dataObject")       public List<Object> dataObject;
    @Expose
    @SerializedName("status")           public String status;
    @Expose
    @SerializedName("deviceName")       public String deviceName;
    @Expose
    @SerializedName("mqttTopic")        public String mqttTopic;
    @Expose
    @SerializedName("smaasTest")        public boolean smaasTest;
    @Expose
    @SerializedName("errorObject")      public ErrorData errorObject;

    @Override
    public String toString() {
        // Uses the same label as LoginStatus.toString, so log lines from the two types look alike.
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
