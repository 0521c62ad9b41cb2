/*
 * Carries a result string and a description, mapped by Gson from JSON fields of the same names and
 * parcelable so it can travel in an Intent or Bundle.
 */
package it.allianz.bonusdrive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse implements Parcelable {

    @Expose
    @SerializedName("result")
    public String result;
    @Expose
    @SerializedName("description")
    public String description;

    public ApiResponse() {}

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order result then description must match the reads in the Parcel constructor.
        dest.writeString(this.result);
        dest.writeString(this.description);
    }

    protected ApiResponse(Parcel in) {
        this.result = in.readString();
        this.description = in.readString();
    }

    public static final Creator<ApiResponse> CREATOR = new Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel source) {
            return new ApiResponse(source);
        }

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };
}
