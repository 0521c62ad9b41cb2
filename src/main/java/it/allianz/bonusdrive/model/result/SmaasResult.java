/*
 * Extends Result with a participation status under the JSON key smaas and an ApiResponse under
 * smassResult, and decides success from that ApiResponse. Parceling appends both objects after the
 * Result fields, and the Parcel constructor reads them back in the same order. SmaasAckResult and
 * SmaasErrorResult rely on this layout by only calling super.
 */
package it.allianz.bonusdrive.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.allianz.bonusdrive.model.ApiResponse;
import it.allianz.bonusdrive.model.ParticipationStatus;
import it.allianz.bonusdrive.model.api.response.Result;

public class SmaasResult extends Result {

    @Expose
    @SerializedName("smaas")
    private ParticipationStatus smaas;
    @Expose
    @SerializedName("smassResult")
    private ApiResponse smassResult;

    public ParticipationStatus getSmaas() {
        return smaas;
    }

    // A missing result value counts as success.
    public boolean isSuccessful() {
        // True when there is no smassResult, when its result is null, or when it is exactly OK.
        // For example, a result of KO or a lowercase ok returns false, because equals is
        // case-sensitive.
        if (smassResult == null || "OK".equals(smassResult.result) || smassResult.result == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.smaas, flags);
        dest.writeParcelable(this.smassResult, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SmaasResult() {
    }

    protected SmaasResult(Parcel in) {
        super(in);
        this.smaas = in.readParcelable(ParticipationStatus.class.getClassLoader());
        this.smassResult = in.readParcelable(ApiResponse.class.getClassLoader());
    }

    public static final Parcelable.Creator<SmaasResult> CREATOR = new Parcelable.Creator<SmaasResult>() {
        @Override
        public SmaasResult createFromParcel(Parcel source) {
            return new SmaasResult(source);
        }

        @Override
        public SmaasResult[] newArray(int size) {
            return new SmaasResult[size];
        }
    };
}
