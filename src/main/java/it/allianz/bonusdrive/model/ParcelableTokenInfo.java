/*
 * Bundles a code, a name, a token and a reference string so that they can pass between Android
 * components inside a Parcel.
 */
package it.allianz.bonusdrive.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableTokenInfo implements Parcelable {
    String code;
    String name;
    String token;
    /**
     * Written to and read from the parcel like the others, but has no getter in this class.
     */
    String reference;

    public ParcelableTokenInfo(String code, String name, String token, String reference) {
        this.code = code;
        this.name = name;
        this.token = token;
        this.reference = reference;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written in the order code, name, token, reference, and the Parcel
        // constructor reads them back in the same order; null strings survive the round trip.
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(token);
        dest.writeString(reference);
    }

    protected ParcelableTokenInfo(Parcel in) {
        code = in.readString();
        name = in.readString();
        token = in.readString();
        reference = in.readString();
    }

    /**
     * Rebuilds instances for the Parcelable framework through the protected constructor.
     */
    public static final Creator<ParcelableTokenInfo> CREATOR = new Creator<ParcelableTokenInfo>() {
        @Override
        public ParcelableTokenInfo createFromParcel(Parcel in) {
            return new ParcelableTokenInfo(in);
        }

        @Override
        public ParcelableTokenInfo[] newArray(int size) {
            return new ParcelableTokenInfo[size];
        }
    };
}
