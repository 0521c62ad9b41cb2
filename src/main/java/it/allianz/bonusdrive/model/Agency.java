/*
 * Holds an agency's contact details, filled from JSON by Gson using the serialized names and
 * passed between Android components as a Parcelable. The eight strings are written in
 * writeToParcel and read back in the Parcel constructor in the same fixed order, because a Parcel
 * is read by position and not by name.
 */
package it.allianz.bonusdrive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Agency implements Parcelable {

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("telephone")
    public String telephone;

    @Expose
    @SerializedName("phone")
    public String phone;

    /**
     * fax and code are private with no accessor here, so other classes reach them only through
     * JSON, the parcel or toString.
     */
    @Expose
    @SerializedName("fax")
    private String fax;

    @Expose
    @SerializedName("webSite")
    public String webSite;
    
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("description")
    public String description;

    public Agency() {}

    @Override
    public String toString() {
        // Every field is printed, including the private ones; a null field shows as the text null.
        return "Agency{" +
                "address='" + address + '\'' +
                ", email='" + email + '\'' +
                ", telephone='" + telephone + '\'' +
                ", phone='" + phone + '\'' +
                ", fax='" + fax + '\'' +
                ", webSite='" + webSite + '\'' +
                ", code='" + code + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor below, so a new field has to go in at the
        // same position in both methods or every later field is read into the wrong slot.
        dest.writeString(this.address);
        dest.writeString(this.email);
        dest.writeString(this.telephone);
        dest.writeString(this.phone);
        dest.writeString(this.fax);
        dest.writeString(this.webSite);
        dest.writeString(this.code);
        dest.writeString(this.description);
    }

    protected Agency(Parcel in) {
        this.address = in.readString();
        this.email = in.readString();
        this.telephone = in.readString();
        this.phone = in.readString();
        this.fax = in.readString();
        this.webSite = in.readString();
        this.code = in.readString();
        this.description = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild an Agency from a Parcel, and to make typed arrays when a
     * list of agencies is unparceled.
     */
    public static final Creator<Agency> CREATOR = new Creator<Agency>() {
        @Override
        public Agency createFromParcel(Parcel source) {
            return new Agency(source);
        }

        @Override
        public Agency[] newArray(int size) {
            return new Agency[size];
        }
    };
}
