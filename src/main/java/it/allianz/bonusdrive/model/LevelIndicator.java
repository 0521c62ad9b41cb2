/*
 * Carries speed, braking and distance levels plus an enabled flag between Android components as a
 * Parcelable. The flag is stored as an int so that all four values travel as parcel ints.
 */
package it.allianz.bonusdrive.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LevelIndicator implements Parcelable {

    private int speedLevel;
    private int brakingLevel;
    private int distanceLevel;
    private int enabled;

    public int getDistanceLevel() {
        return distanceLevel;
    }

    public int getSpeedLevel() {
        return speedLevel;
    }

    public int getBrakingLevel() {
        return brakingLevel;
    }

    /**
     * Only 1 counts as enabled; any other int read from a parcel gives false.
     */
    public boolean isEnabled() {
        return enabled == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (speed, braking, distance, enabled) must match the read order in the
        // private Parcel constructor, or values land in the wrong fields.
        dest.writeInt(speedLevel);
        dest.writeInt(brakingLevel);
        dest.writeInt(distanceLevel);
        dest.writeInt(enabled);
    }

    public LevelIndicator(int speedLevel, int brakingLevel, int distanceLevel, boolean enabled) {
        this.speedLevel = speedLevel;
        this.brakingLevel = brakingLevel;
        this.distanceLevel = distanceLevel;
        this.enabled = enabled ? 1 : 0;
    }

    private LevelIndicator(Parcel val) {
        speedLevel = val.readInt();
        brakingLevel = val.readInt();
        distanceLevel = val.readInt();
        enabled = val.readInt();
    }

    /**
     * Used by the Parcelable framework to rebuild single instances and arrays of them.
     */
    public static final Creator<LevelIndicator> CREATOR = new Creator<LevelIndicator>() {
        @Override
        public LevelIndicator createFromParcel(Parcel in) {
            return new LevelIndicator(in);
        }

        @Override
        public LevelIndicator[] newArray(int size) {
            return new LevelIndicator[size];
        }
    };
}
