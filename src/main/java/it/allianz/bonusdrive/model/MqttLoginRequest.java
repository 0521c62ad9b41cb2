/*
 * Request body for an MQTT login, filled by the four-argument constructor and written by Gson. The
 * customer flag goes out under "isCustomer" and the other fields under their own names; the
 * no-argument form leaves the strings null and the flag false.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.SerializedName;

public class MqttLoginRequest {

    @SerializedName("isCustomer")
    private boolean customer;
    @SerializedName("firstParam")
    private String firstParam;
    @SerializedName("secondParam")
    private String secondParam;
    @SerializedName("mqttUsername")
    private String mqttUsername;

    public MqttLoginRequest() {
    }

    public MqttLoginRequest(boolean isCustomer, String firstParam, String secondParam, String mqttUsername) {
        customer = isCustomer;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
        this.mqttUsername = mqttUsername;
    }
}
