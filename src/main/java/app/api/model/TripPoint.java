/*
 * A single sample of a trip's track: position, motion, road speed limit, odometer and
 * classification, as read by Gson. timestamp stays a raw string, unlike the Date fields of Trip,
 * so it is kept exactly as the server sends it.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class TripPoint {
    @SerializedName("id")          public String id;
    @SerializedName("timestamp")   public String timestamp;
    @SerializedName("latitude")    public double latitude;
    @SerializedName("longitude")   public double longitude;
    @SerializedName("location")    public String location;
    @SerializedName("speed")       public double speed;
    @SerializedName("bearing")     public double bearing;
    @SerializedName("speedLimit")  public double speedLimit;
    @SerializedName("odometer")    public double odometer;
    /**
     * Int category; it is 0 when the key is absent.
     */
    @SerializedName("category")    public int category;
    @SerializedName("pointType")   public String pointType;
    /**
     * Private and read through isSpeeding(); Gson fills it by reflection from the "isSpeeding"
     * key, and it is false when the key is absent.
     */
    @SerializedName("isSpeeding")  private boolean speeding;

    public boolean isSpeeding() {
        return speeding;
    }

    @Override
    public String toString() {
        return "OMTMXTripPoint{" +
                "id='" + id + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", location='" + location + '\'' +
                ", speed=" + speed +
                ", bearing=" + bearing +
                ", speedLimit=" + speedLimit +
                ", odometer=" + odometer +
                ", category=" + category +
                ", pointType='" + pointType + '\'' +
                ", isSpeeding=" + speeding +
                '}';
    }
}
