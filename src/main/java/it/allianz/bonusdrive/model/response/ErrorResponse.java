/*
 * Represents a reply that carries only the fields of WsResponse, with its own CREATOR so that a
 * parceled instance is rebuilt as an ErrorResponse rather than as the base type.
 */
package it.allianz.bonusdrive.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import it.allianz.bonusdrive.model.api.response.WsResponse;

/**
 * Carries no fields beyond WsResponse. Its parcel holds only superclass data, so writeToParcel
 * and this constructor simply delegate.
 */
public class ErrorResponse extends WsResponse {

    public ErrorResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ErrorResponse(Parcel in) {
        super(in);
    }

    /**
     * Android uses this creator when unparceling, so the object comes back as an ErrorResponse and
     * callers can still tell it apart from other WsResponse subtypes by its class.
     */
    public static final Parcelable.Creator<ErrorResponse> CREATOR = new Parcelable.Creator<ErrorResponse>() {
        @Override
        public ErrorResponse createFromParcel(Parcel source) {
            return new ErrorResponse(source);
        }

        @Override
        public ErrorResponse[] newArray(int size) {
            return new ErrorResponse[size];
        }
    };
}
