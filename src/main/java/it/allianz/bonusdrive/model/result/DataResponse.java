/*
 * Wraps a WsResponse reply with one extra DataEntry taken from the JSON key Data. It parcels by
 * writing the superclass fields first and the entry after them.
 */
package it.allianz.bonusdrive.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import it.allianz.bonusdrive.model.api.response.WsResponse;
import it.allianz.bonusdrive.model.api.alert.DataEntry;

public class DataResponse extends WsResponse {

    /**
     * Starts null and stays null when the JSON has no Data key. writeValue and readValue carry a
     * type marker, so a null entry survives the parcel round trip as null.
     */
    @SerializedName("Data")
    private DataEntry data = null;


    @SerializedName("errorObject")
    public DataEntry getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads WsResponse's fields and then data, matching writeToParcel.
     */
    protected DataResponse(Parcel in) {
        super(in);
        data = (DataEntry) in.readValue(DataEntry.class.getClassLoader());
    }

    public static final Parcelable.Creator<DataResponse> CREATOR = new Parcelable.Creator<DataResponse>() {
        @Override
        public DataResponse createFromParcel(Parcel source) {
            return new DataResponse(source);
        }

        @Override
        public DataResponse[] newArray(int size) {
            return new DataResponse[size];
        }
    };
}
