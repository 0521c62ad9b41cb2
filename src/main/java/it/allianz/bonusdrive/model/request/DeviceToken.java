package it.allianz.bonusdrive.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps a single token so Gson emits {"deviceToken": ...}. The same value can also travel in a
 * Parcel.
 */
public class DeviceToken implements Parcelable {

    @Expose
    @SerializedName("deviceToken")
    private String deviceToken;

    public DeviceToken() {
    }

    public DeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Reads the one string writeToParcel wrote. A null token survives the round trip because
     * Parcel strings may be null.
     */
    protected DeviceToken(Parcel in) {
        this.deviceToken = in.readString();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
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
        // This is the only parcel entry. A field added later must be written here and read in the
        // constructor at the same position.
        dest.writeString(this.deviceToken);
    }

    public static final Parcelable.Creator<DeviceToken> CREATOR =
            new Parcelable.Creator<DeviceToken>() {
                @Override
                public DeviceToken createFromParcel(Parcel source) {
                    return new DeviceToken(source);
                }

                @Override
                public DeviceToken[] newArray(int size) {
                    return new DeviceToken[size];
                }
            };
}
