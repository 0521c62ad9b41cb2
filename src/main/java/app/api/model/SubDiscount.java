/*
 * One named part of a Discount, with its value, ceiling, scoring-factor range and supporting
 * indicators. The defaults keep name and indicators non-null when an instance is built directly,
 * which Discount.findSubDiscount relies on for its fallback and for name matching.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class SubDiscount {
    @SerializedName("name")           public String name = "";
    @SerializedName("value")          public double value;
    @SerializedName("maxValue")       public double maxValue;
    @SerializedName("scoringFactor")  public double scoringFactor;
    @SerializedName("scoringFactorMin") public double scoringFactorMin;
    @SerializedName("scoringFactorMax") public double scoringFactorMax;
    /**
     * A missing key keeps this empty array, so loops over it run zero times.
     */
    @SerializedName("indicators") public DiscountIndicator[] indicators = new DiscountIndicator[0];

    @Override
    public String toString() {
        return "OMTMXSubDiscount{" +
                "name='" + name + '\'' +
                ", value=" + value +
                ", maxValue=" + maxValue +
                ", scoringFactor=" + scoringFactor +
                ", scoringFactorMin=" + scoringFactorMin +
                ", scoringFactorMax=" + scoringFactorMax +
                ", indicators=" + Arrays.toString(indicators) +
                '}';
    }
}
