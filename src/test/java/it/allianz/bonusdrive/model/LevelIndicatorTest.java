/*
 * Writes a LevelIndicator into a Parcel and reads it back through CREATOR, with the flag checked
 * both set and cleared.
 */
package it.allianz.bonusdrive.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The introduction's pages travel in a Bundle as LevelIndicators: the Parcel keeps every field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LevelIndicatorTest {

    private static LevelIndicator roundTrip(LevelIndicator indicator) {
        Parcel parcel = Parcel.obtain();
        try {
            indicator.writeToParcel(parcel, 0);
            // After writing, the position is at the end. Without rewinding to 0, createFromParcel
            // would read from there.
            parcel.setDataPosition(0);
            return LevelIndicator.CREATOR.createFromParcel(parcel);
        } finally {
            // The parcel goes back to the pool even when reading throws.
            parcel.recycle();
        }
    }

    @Test
    public void parcelKeepsTheLevelsInTheirOrderAndTheFlag() {
        // The distinct values 11, 22 and 33 expose any two levels swapped between write and read.
        LevelIndicator read = roundTrip(new LevelIndicator(11, 22, 33, true));
        assertEquals(11, read.getSpeedLevel());
        assertEquals(22, read.getBrakingLevel());
        assertEquals(33, read.getDistanceLevel());
        assertTrue(read.isEnabled());
        assertFalse(roundTrip(new LevelIndicator(1, 2, 3, false)).isEnabled());
    }
}
