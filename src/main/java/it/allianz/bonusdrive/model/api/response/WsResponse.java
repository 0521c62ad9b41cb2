/*
 * An envelope for web-service replies whose only content is the WsResult under the JSON key
 * "WsResult".
 */
package it.allianz.bonusdrive.model.api.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsResponse implements Parcelable {

    @Expose
    @SerializedName("WsResult")
    protected WsResult wsResult;

    public boolean isOk(){
        // Returns true only when wsResult exists and its result is exactly "OK". A null, empty,
        // "ok" or any other value gives false.
        return wsResult != null && !TextUtils.isEmpty(wsResult.getResult()) && "OK".equals(wsResult.getResult());
    }

    public WsResponse() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.wsResult, i);
    }

    protected WsResponse(Parcel parcel) {
        this.wsResult = parcel.readParcelable(WsResult.class.getClassLoader());
    }
}
