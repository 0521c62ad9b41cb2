package it.allianz.bonusdrive.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import it.allianz.bonusdrive.model.api.response.WsResponse;

/**
 * A WsResponse subtype with no extra state. Parcel content is inherited unchanged, so both
 * parcel paths only call super.
 */
public class ServiceResponse extends WsResponse {

    public ServiceResponse() {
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
     * Reads only superclass data, in the order WsResponse wrote it.
     */
    protected ServiceResponse(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ServiceResponse> CREATOR = new Parcelable.Creator<ServiceResponse>() {
        @Override
        public ServiceResponse createFromParcel(Parcel source) {
            return new ServiceResponse(source);
        }

        @Override
        public ServiceResponse[] newArray(int size) {
            return new ServiceResponse[size];
        }
    };
}
