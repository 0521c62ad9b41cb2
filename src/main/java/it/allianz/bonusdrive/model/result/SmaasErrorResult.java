/*
 * A SmaasResult subtype with no fields of its own. Both parceling and the isSuccessful check are
 * inherited unchanged, so any field added here must be written after super.writeToParcel and read
 * after super(in).
 */
package it.allianz.bonusdrive.model.result;

import android.os.Parcel;
import android.os.Parcelable;

public class SmaasErrorResult extends SmaasResult {

    public SmaasErrorResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected SmaasErrorResult(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds this subtype itself from a parcel.
     */
    public static final Parcelable.Creator<SmaasErrorResult> CREATOR = new Parcelable.Creator<SmaasErrorResult>() {
        @Override
        public SmaasErrorResult createFromParcel(Parcel source) {
            return new SmaasErrorResult(source);
        }

        @Override
        public SmaasErrorResult[] newArray(int size) {
            return new SmaasErrorResult[size];
        }
    };
}
