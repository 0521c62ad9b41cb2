/*
 * Holds a result code and its description from a web-service response and carries them between
 * components as a Parcelable.
 */
package it.allianz.bonusdrive.model.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result implements Parcelable {

    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("resultDesc")
    private String resultDesc;

    public Result() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes result before resultDesc, and the Parcel constructor reads them in that order.
        // Neither field has a getter, so parceling and Gson reflection are the only ways to reach
        // them.
        parcel.writeString(this.result);
        parcel.writeString(this.resultDesc);
    }

    protected Result(Parcel parcel) {
        this.result = parcel.readString();
        this.resultDesc = parcel.readString();
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
