package it.allianz.bonusdrive.messaging.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An AppEvent that can travel in a Parcel; the source is written first, subclasses write after it.
 */
public abstract class ParcelableEvent extends AppEvent implements Parcelable {

    public ParcelableEvent() {
    }

    protected ParcelableEvent(Parcel in) {
        setSourceName(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getSourceName());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
