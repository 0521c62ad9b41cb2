/*
 * Builds a JSON request body describing an account, the app, the device, an SMS fallback contact
 * and the user, filled in through setters and then serialized by Gson. The top-level object holds
 * plain strings plus three nested objects, DeviceDetail, SmsFallback and UserDetail, each written
 * as a JSON object under its own key. There are only setters and no getters, so an instance is
 * built and then handed to a serializer. Fields left unset stay null, and Gson leaves null fields
 * out of its output unless the Gson instance was built with serializeNulls.
 */
package it.allianz.bonusdrive.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyRequest {

    /**
     * The JSON key is accountIdC, not the field name, so any code or server contract that matches
     * this payload must use that key.
     */
    @Expose
    @SerializedName("accountIdC")
    private String accountId;
    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("deviceDetail")
    private DeviceDetail deviceDetail;
    @Expose
    @SerializedName("deviceToken")
    private String deviceToken;
    @Expose
    @SerializedName("productId")
    private String productId;
    @Expose
    @SerializedName("providerId")
    private String providerId;
    @Expose
    @SerializedName("smsFallback")
    private SmsFallback smsFallback;
    @Expose
    @SerializedName("userDetail")
    private UserDetail userDetail;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceDetail(DeviceDetail deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setSmsFallback(SmsFallback smsFallback) {
        this.smsFallback = smsFallback;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    /**
     * Serialized as the nested deviceDetail object with brand, firmware, model and type strings.
     * It is static, so it can be built without a PolicyRequest instance.
     */
    public static class DeviceDetail {
        @Expose
        @SerializedName("brand")
        private String brand;
        @Expose
        @SerializedName("firmware")
        private String firmware;
        @Expose
        @SerializedName("model")
        private String model;
        @Expose
        @SerializedName("type")
        private String type;

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setFirmware(String firmware) {
            this.firmware = firmware;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Becomes the smsFallback object, pairing a carrier with a mobile phone number.
     */
    public static class SmsFallback {
        @Expose
        @SerializedName("carrier")
        private String carrier;
        @Expose
        @SerializedName("mobilePhone")
        private String mobilePhone;

        public void setCarrier(String carrier) {
            this.carrier = carrier;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }
    }

    /**
     * Becomes the userDetail object. Every value is sent as a string, including the birth and
     * expiration dates, so their format is whatever the caller sets.
     */
    public static class UserDetail {
        @Expose
        @SerializedName("birthDate")
        private String birthDate;
        @Expose
        @SerializedName("insuranceExpiration")
        private String insuranceExpiration;
        @Expose
        @SerializedName("licensePlate")
        private String licensePlate;
        @Expose
        @SerializedName("taxCode")
        private String taxCode;

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public void setInsuranceExpiration(String insuranceExpiration) {
            this.insuranceExpiration = insuranceExpiration;
        }

        public void setLicensePlate(String licensePlate) {
            this.licensePlate = licensePlate;
        }

        public void setTaxCode(String taxCode) {
            this.taxCode = taxCode;
        }
    }

}
