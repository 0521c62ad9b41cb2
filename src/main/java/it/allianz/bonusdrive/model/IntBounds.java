/*
 * Immutable group of four ints, set once by the public constructor and exposed only through
 * getters. It is parceled as four ints in the order first, second, third, fourth, and the private
 * Parcel constructor reads them back in that order. Because that constructor is private, CREATOR
 * is the only way to rebuild an instance from a Parcel.
 */
package it.allianz.bonusdrive.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntBounds implements Parcelable {
    private final int first;
    private final int second;
    private final int third;
    private final int fourth;

    public int getFourth() {
        return fourth;
    }

    public int getThird() {
        return third;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the reads below would swap values when the object
        // is unparceled.
        dest.writeInt(this.first);
        dest.writeInt(this.second);
        dest.writeInt(this.third);
        dest.writeInt(this.fourth);
    }

    public IntBounds(int first, int second, int third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    private IntBounds(Parcel in) {
        this.first = in.readInt();
        this.second = in.readInt();
        this.third = in.readInt();
        this.fourth = in.readInt();
    }

    public static final Parcelable.Creator<IntBounds> CREATOR = new Parcelable.Creator<IntBounds>() {
        public IntBounds createFromParcel(Parcel source) {
            return new IntBounds(source);
        }

        public IntBounds[] newArray(int size) {
            return new IntBounds[size];
        }
    };
}
