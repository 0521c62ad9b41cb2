package it.allianz.bonusdrive.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import it.allianz.bonusdrive.model.api.response.WsResponse;

/**
 * Adds no fields of its own, so the parcel layout is exactly WsResponse's. Any field added here
 * must be written and read in matching order.
 */
public class DefaultResponse extends WsResponse {

    public DefaultResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads only what WsResponse wrote, mirroring writeToParcel.
     */
    protected DefaultResponse(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DefaultResponse> CREATOR = new Parcelable.Creator<DefaultResponse>() {
        @Override
        public DefaultResponse createFromParcel(Parcel source) {
            return new DefaultResponse(source);
        }

        @Override
        public DefaultResponse[] newArray(int size) {
            return new DefaultResponse[size];
        }
    };
}
