/*
 * Per-trip time and distance breakdown by road type and by day or night, read by Gson from
 * upper-case JSON keys into float fields. Any key missing from the reply leaves its field at 0.
 * toString prints the JSON key names rather than the field names.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class TripProperties {
    @SerializedName("CITY_TIME")         public float cityTime;
    @SerializedName("CITY_DISTANCE")     public float cityDistance;
    @SerializedName("COUNTRY_TIME")      public float countryTime;
    @SerializedName("DAYTIME_DISTANCE")  public float daytimeDistance;
    @SerializedName("COUNTRY_DISTANCE")  public float countryDistance;
    @SerializedName("NIGHTTIME_DISTANCE")public float nighttimeDistance;
    @SerializedName("HIGHWAY_DISTANCE")  public float highwayDistance;
    @SerializedName("HIGHWAY_TIME")      public float highwayTime;

    @Override
    public String toString() {
        return "OMTMXTripProperty{" +
                "CITY_TIME=" + cityTime +
                ", CITY_DISTANCE=" + cityDistance +
                ", COUNTRY_TIME=" + countryTime +
                ", DAYTIME_DISTANCE=" + daytimeDistance +
                ", COUNTRY_DISTANCE=" + countryDistance +
                ", NIGHTTIME_DISTANCE=" + nighttimeDistance +
                ", HIGHWAY_DISTANCE=" + highwayDistance +
                ", HIGHWAY_TIME=" + highwayTime +
                '}';
    }
}
