/*
 * Holds a user's state in a promotion: three CurrentDate values and a status string, read from
 * JSON by Gson and passed between components as a Parcelable. The package-private setters turn a
 * plain Date into a new CurrentDate with the same millisecond value, and the getters return the
 * stored CurrentDate as a Date. Only the three dates and the status go into the parcel, written
 * with writeSerializable and writeString and read back in the same order, so a null date comes
 * back as null.
 */
package it.allianz.bonusdrive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.api.model.CurrentDate;

import java.util.Date;

public class ParticipationStatus implements Parcelable{
    @SerializedName("acceptanceDate")
    private CurrentDate acceptanceDate;

    @SerializedName("expirationDate")
    private CurrentDate expirationDate;

    @SerializedName("todayDate")
    private CurrentDate todayDate;

    @SerializedName("status")
    private String status;

    @SerializedName("targetDistance")
    private String targetDistance;

    public ParticipationStatus(){}

    /**
     * targetDistance stays null with this constructor.
     */
    public ParticipationStatus(CurrentDate acceptanceDate, CurrentDate expirationDate, CurrentDate todayDate, String status) {
        this.acceptanceDate = acceptanceDate;
        this.expirationDate = expirationDate;
        this.todayDate = todayDate;
        this.status = status;
    }

    protected ParticipationStatus(Parcel in) {
        // The cast works because writeToParcel only stores CurrentDate values here; the read order
        // must stay the same as the write order further down.
        acceptanceDate = (CurrentDate) in.readSerializable();
        expirationDate = (CurrentDate) in.readSerializable();
        todayDate = (CurrentDate) in.readSerializable();
        status = in.readString();
    }

    public static final Creator<ParticipationStatus> CREATOR = new Creator<ParticipationStatus>() {
        @Override
        public ParticipationStatus createFromParcel(Parcel in) {
            return new ParticipationStatus(in);
        }

        @Override
        public ParticipationStatus[] newArray(int size) {
            return new ParticipationStatus[size];
        }
    };

    void setAcceptanceDate(Date acceptanceDate) {
        // Copying the millisecond value means later changes to the caller's Date object do not
        // reach this status; passing null clears the date.
        this.acceptanceDate = null != acceptanceDate ? new CurrentDate(acceptanceDate.getTime()) : null;
    }

    public Date getAcceptanceDate(){
        // The stored object itself is returned, not a copy, so any change the caller makes to it
        // changes this status too.
        return this.acceptanceDate;
    }

    void setExpirationDate(Date expirationDate) {
        this.expirationDate = null != expirationDate ? new CurrentDate(expirationDate.getTime()) : null;
    }

    public Date getExpirationDate(){
        return this.expirationDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus(){
        return this.status;
    }

    void setTodayDate(Date todayDate){
        this.todayDate = null != todayDate ? new CurrentDate(todayDate.getTime()) : null;
    }

    public Date getTodayDate(){
        return this.todayDate;
    }

    @Override
    public int describeContents()   {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.acceptanceDate);
        dest.writeSerializable(this.expirationDate);
        dest.writeSerializable(this.todayDate);
        dest.writeString(this.status);
    }
}
