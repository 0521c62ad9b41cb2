package it.allianz.bonusdrive.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import it.allianz.bonusdrive.model.api.response.WsResponse;

/**
 * Adds no fields of its own, so the parcel layout is exactly WsResponse's. Any field added here
 * must be written and read in matching order.
 */
public class PolicyResponse extends WsResponse {

    public PolicyResponse() {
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
    protected PolicyResponse(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<PolicyResponse> CREATOR = new Parcelable.Creator<PolicyResponse>() {
        @Override
        public PolicyResponse createFromParcel(Parcel source) {
            return new PolicyResponse(source);
        }

        @Override
        public PolicyResponse[] newArray(int size) {
            return new PolicyResponse[size];
        }
    };
}
