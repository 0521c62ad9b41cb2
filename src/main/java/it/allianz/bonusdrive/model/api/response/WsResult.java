/*
 * The status block of a web-service reply: the result, error and warning strings as Gson maps
 * them, with result the only one exposed through a getter.
 */
package it.allianz.bonusdrive.model.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsResult implements Parcelable {
    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("error")
    private String error;

    @Expose
    @SerializedName("warning")
    private String warning;

    /**
     * WsResponse.isOk() compares this value with "OK", so it decides whether a reply counts as
     * successful.
     */
    public String getResult() {
        return result;
    }


    public WsResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only result, and the Parcel constructor reads just that one string back.
        parcel.writeString(this.result);
    }

    protected WsResult(Parcel parcel) {
        this.result = parcel.readString();
    }

    public static final Parcelable.Creator<WsResult> CREATOR = new Parcelable.Creator<WsResult>() {
        @Override
        public WsResult createFromParcel(Parcel parcel) {
            return new WsResult(parcel);
        }

        @Override
        public WsResult[] newArray(int i) {
            return new WsResult[i];
        }
    };
}
