/*
 * Gson-mapped record of where a car is, with an address and a notice; the two-argument constructor
 * leaves latitude and longitude at 0.0, which hasCoordinates reads as having no position.
 */
package it.allianz.bonusdrive.ui.findmycar.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarLocation {
  @Expose
  @SerializedName ("latitude")
  public double latitude;
  @Expose
  @SerializedName ("longitude")
  public double longitude;
  @Expose
  @SerializedName ("address")
  public String address;
  @Expose
  @SerializedName ("notice")
  public String notice;

  public CarLocation(double latitude, double longitude, String address, String notice) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.address = address;
    this.notice = notice;
  }

  /**
   * A coordinate of exactly 0 counts as missing, so a point on the equator or the prime meridian
   * also returns false.
   */
  public boolean hasCoordinates() {
    return latitude != 0 && longitude != 0;
  }

  public CarLocation(String address, String notice) {
    this.address = address;
    this.notice = notice;
  }
}
