/*
 * One recorded trip as Gson reads it: vehicle, start and end times and addresses, summary figures,
 * a TripProperties breakdown and the point track. It is the element type of TripList and the
 * payload type of both SingleTripListener and TripsListener.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;

public class Trip {
    @SerializedName("tripId")           public String tripId;
    /**
     * Primitive, so it is 0 when the key is absent.
     */
    @SerializedName("vehicleId")        public long vehicleId;
    @SerializedName("plate")            public String plate;
    /**
     * Gson matches this key exactly as written and case-sensitively.
     */
    @SerializedName("obulmei")          public String obulmei;
    @SerializedName("startDate")        public Date startDate;
    @SerializedName("endDate")          public Date endDate;
    /**
     * Boxed Doubles are null rather than 0 when absent, so check them for null before unboxing.
     */
    @SerializedName("duration")         public Double duration;
    @SerializedName("distance")         public Double distance;
    @SerializedName("avgSpeed")         public Double avgSpeed;
    @SerializedName("startCity")        public String startCity;
    @SerializedName("endCity")          public String endCity;
    @SerializedName("startZipCode")     public String startZipCode;
    @SerializedName("endZipCode")       public String endZipCode;
    @SerializedName("startStreetName")  public String startStreetName;
    @SerializedName("endStreetName")    public String endStreetName;
    @SerializedName("startStreetNumber")public String startStreetNumber;
    @SerializedName("endStreetNumber")  public String endStreetNumber;
    @SerializedName("startCountry")     public String startCountry;
    @SerializedName("endCountry")       public String endCountry;
    @SerializedName("startLocation")    public String startLocation;
    @SerializedName("endLocation")      public String endLocation;
    /**
     * Null when the reply has no breakdown.
     */
    @SerializedName("tripDetails")      public TripProperties tripDetails;
    /**
     * Null when absent; Arrays.toString then prints "null".
     */
    @SerializedName("tripPoints")       public TripPoint[] tripPoints;

    @Override
    public String toString() {
        // tripId is printed without quotes, unlike the other string fields.
        return "OMTMXTrip{" +
                "tripId=" + tripId +
                ", vehicleId=" + vehicleId +
                ", plate='" + plate + '\'' +
                ", obulmei='" + obulmei + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", duration=" + duration +
                ", distance=" + distance +
                ", avgSpeed=" + avgSpeed +
                ", startCity='" + startCity + '\'' +
                ", endCity='" + endCity + '\'' +
                ", startZipCode='" + startZipCode + '\'' +
                ", endZipCode='" + endZipCode + '\'' +
                ", startStreetName='" + startStreetName + '\'' +
                ", endStreetName='" + endStreetName + '\'' +
                ", startStreetNumber='" + startStreetNumber + '\'' +
                ", endStreetNumber='" + endStreetNumber + '\'' +
                ", startCountry='" + startCountry + '\'' +
                ", endCountry='" + endCountry + '\'' +
                ", startLocation='" + startLocation + '\'' +
                ", endLocation='" + endLocation + '\'' +
                ", tripDetails=" + tripDetails +
                ", tripPoints=" + Arrays.toString(tripPoints) +
                '}';
    }
}
