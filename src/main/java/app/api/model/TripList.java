/*
 * Wrapper that lets Gson read a JSON object whose "trips" array holds Trip entries.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class TripList {
    @SerializedName("trips") public Trip[] trips;

    @Override
    public String toString() {
        return "Trips{" +
                "trips=" + Arrays.toString(trips) +
                '}';
    }
}
