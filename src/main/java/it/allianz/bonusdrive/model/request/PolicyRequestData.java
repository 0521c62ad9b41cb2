/*
 * Holds the same request payload as PolicyRequest but without device details. Gson serializes it
 * to JSON, and it can also be passed between Android components as a Parcelable. Gson reads all
 * seven exposed fields, including the nested SmsFallbackInfo and UserInfo objects. The parcel path
 * is narrower: writeToParcel writes five strings in a fixed order and the Parcel constructor reads
 * them back in that same order. smsFallback and userDetail are not part of the parcel, and they
 * are null in an instance the CREATOR rebuilds.
 */
package it.allianz.bonusdrive.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyRequestData implements Parcelable {

    /**
     * Serialized under the key accountIdC rather than the field name.
     */
    @Expose
    @SerializedName("accountIdC")
    private String accountId;
    @Expose
    @SerializedName("appId")
    private String appId;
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
    private SmsFallbackInfo smsFallback;
    @Expose
    @SerializedName("userDetail")
    private UserInfo userDetail;

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        // Only strings are written and no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order accountId, productId, deviceToken, providerId, appId is the parcel format. The
        // Parcel constructor must read in exactly this order, because parcels carry no field names
        // and a swap would silently load one string into another field.
        dest.writeString(accountId);
        dest.writeString(productId);
        dest.writeString(deviceToken);
        dest.writeString(providerId);
        dest.writeString(appId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public void setSmsFallback(SmsFallbackInfo smsFallback) {
        this.smsFallback = smsFallback;
    }

    public void setUserDetail(UserInfo userDetail) {
        this.userDetail = userDetail;
    }

    public PolicyRequestData() {
    }

    /**
     * The nested smsFallback object, used only by Gson. It is not Parcelable and is never written
     * to the parcel.
     */
    public static class SmsFallbackInfo {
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
     * The nested userDetail object, with all values as strings. Like SmsFallbackInfo, it travels
     * only through JSON.
     */
    public static class UserInfo {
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

    /**
     * Lets Android rebuild instances from a parcel. newArray only allocates a null-filled array of
     * the requested size.
     */
    public static final Parcelable.Creator<PolicyRequestData> CREATOR = new Creator<PolicyRequestData>() {
        @Override
        public PolicyRequestData createFromParcel(Parcel source) {
            return new PolicyRequestData(source);
        }

        @Override
        public PolicyRequestData[] newArray(int size) {
            return new PolicyRequestData[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read. Fields that are absent from the parcel keep their
     * default null.
     */
    protected PolicyRequestData(Parcel in) {
        this.accountId = in.readString();
        this.productId = in.readString();
        this.deviceToken = in.readString();
        this.providerId = in.readString();
        this.appId = in.readString();
    }
}
