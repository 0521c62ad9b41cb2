/*
 * An acknowledgement result that adds nothing to SmaasResult. Its parcel holds the Result fields
 * followed by smaas and smassResult, and success is judged by the inherited isSuccessful.
 */
package it.allianz.bonusdrive.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class SmaasAckResult extends SmaasResult {

    public SmaasAckResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected SmaasAckResult(Parcel in) {
        super(in);
    }

    /**
     * Needed so that an unparceled object keeps the SmaasAckResult type instead of the base class.
     */
    public static final Parcelable.Creator<SmaasAckResult> CREATOR = new Parcelable.Creator<SmaasAckResult>() {
        @Override
        public SmaasAckResult createFromParcel(Parcel source) {
            return new SmaasAckResult(source);
        }

        @Override
        public SmaasAckResult[] newArray(int size) {
            return new SmaasAckResult[size];
        }
    };
}
