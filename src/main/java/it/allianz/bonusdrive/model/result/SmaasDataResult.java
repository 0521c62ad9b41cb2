/*
 * Carries a WsResponse reply plus an AlertContainer taken from the JSON key Data, and can be
 * parceled with the container placed after the superclass fields.
 */
package it.allianz.bonusdrive.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.allianz.bonusdrive.model.api.response.WsResponse;
import it.allianz.bonusdrive.model.api.alert.AlertContainer;

public class SmaasDataResult extends WsResponse {
    @Expose
    @SerializedName("Data")
    private AlertContainer data;

    public SmaasDataResult() {
    }

    public AlertContainer getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the container's class first, so readParcelable can recreate it
        // through the AlertContainer class loader. A null container round-trips as null.
        dest.writeParcelable(this.data, flags);
    }

    protected SmaasDataResult(Parcel in) {
        super(in);
        this.data = in.readParcelable(AlertContainer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SmaasDataResult> CREATOR = new Parcelable.Creator<SmaasDataResult>() {
        @Override
        public SmaasDataResult createFromParcel(Parcel source) {
            return new SmaasDataResult(source);
        }

        @Override
        public SmaasDataResult[] newArray(int size) {
            return new SmaasDataResult[size];
        }
    };
}
