/*
 * Key and numeric value pair inside a SubDiscount; Discount.getForecast looks one up by the key
 * "forecastDistance".
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class DiscountIndicator {
    @SerializedName("key")   public String key;
    @SerializedName("value") public double value;

    @Override
    public String toString() {
        return "OMTMXDiscountIndicator{" +
                "key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
