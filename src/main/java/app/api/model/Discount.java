/*
 * Holds a discount record with its named subdiscounts and turns them into whole numbers for
 * display. Every getter that reads a subdiscount goes through findSubDiscount, which scans
 * subDiscountList by exact name and falls back to an empty SubDiscount, so a missing entry yields
 * 0. Values and scoring factors are doubles that the getters truncate toward zero with int casts,
 * while getRoundedDiscount rounds instead. parseSample builds a placeholder list from an embedded
 * JSON string through the shared Gson factory.
 */
package app.api.model;

import app.network.GsonFactory;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;
import timber.log.Timber;

public class Discount {
    /**
     * Defaults to "" so id is non-null even when the JSON has no "id" key, as in the sample.
     */
    @SerializedName("id") public String id = "";
    @SerializedName("startDate") public Date startDate;
    @SerializedName("endDate") public Date endDate;
    @SerializedName("targetDistance") public double targetDistance;
    @SerializedName("drivenDistance") public double drivenDistance;
    /**
     * Starts at construction time; a "lastUpdate" value in the JSON replaces it.
     */
    @SerializedName("lastUpdate") public Date lastUpdate = new Date();
    @SerializedName("discount") public double discount;
    @SerializedName("close") public boolean close;
    /**
     * Null when the key is absent; findSubDiscount then treats the list as having no entries.
     */
    @SerializedName("subDiscountList") public SubDiscount[] subDiscountList;
    @SerializedName("locked") public boolean locked;
    @SerializedName("remainingDays") public int remainingDays;
    @SerializedName("remainingDaysExtended") public boolean remainingDaysExtended;

    // Parses a built-in sample discount list with all values zeroed.
    public static Discount[] parseSample() {

        // The sample's key is "tripId", not "id", so id keeps its "" default. targetDistance is
        // 300 and the harsh-events scoringFactorMin is 5, while the other numbers are 0.
        // lastUpdate is built from the current time on each call.
        final String json = "[{\"tripId\":\"57823|2015-09-01|2016-07-03\",\"startDate\":\"1970-01-01 00:00:00.000Z\",\"endDate\":\"1970-01-01 00:00:00.000Z\",\"targetDistance\":300.0,\"drivenDistance\":0,\"lastUpdate\":\"" + new Date() + "\",\"discount\":0,\"close\":true,\"subDiscountList\":[{\"name\":\"discountPPU\",\"value\":0.0,\"maxValue\":0.0,\"scoringFactor\":0,\"scoringFactorMin\":0.0,\"scoringFactorMax\":0,\"indicators\":[{\"key\":\"drivenDistance\",\"value\":0},{\"key\":\"avgDistanceDay\",\"value\":0},{\"key\":\"forecastDistance\",\"value\":0}]},{\"name\":\"discountPAYD\",\"value\":0.0,\"maxValue\":0.0,\"scoringFactor\":0,\"scoringFactorMin\":0.0,\"scoringFactorMax\":0,\"indicators\":[{\"key\":\"kmWeekendNight\",\"value\":0.0},{\"key\":\"kmWeekendDay\",\"value\":0.0},{\"key\":\"kmWorkdayDay\",\"value\":0},{\"key\":\"kmCity\",\"value\":0},{\"key\":\"kmCountry\",\"value\":0},{\"key\":\"kmWorkdayNight\",\"value\":0},{\"key\":\"kmHighway\",\"value\":0}]},{\"name\":\"discountSpeedLimits\",\"value\":0.0,\"maxValue\":0,\"scoringFactor\":0,\"scoringFactorMin\":0.0,\"scoringFactorMax\":0,\"indicators\":[{\"key\":\"speedlimitExceeded\",\"value\":0}]},{\"name\":\"discountHarshEvents\",\"value\":0,\"maxValue\":0,\"scoringFactor\":0,\"scoringFactorMin\":5,\"scoringFactorMax\":0,\"indicators\":[{\"key\":\"harshEvents\",\"value\":0.0}]}]}]";

        // Yields a one-element array.
        return GsonFactory.createGson(false).fromJson(json, Discount[].class);

    }

    /**
     * Truncates the factor, so 4.9 becomes 4.
     */
    public int getHarshEventsFactor() {
        SubDiscount subDiscount = findSubDiscount("discountHarshEvents");
        if(subDiscount == null) {
            return 0;
        }
        return (int)subDiscount.scoringFactor;
    }

    /**
     * Each += on the int sum narrows the result back to int, dropping fractions: values 2.7 and
     * 3.6 give (int) 2.7 = 2, then (int) (2 + 3.6) = 5.
     */
    public int getSpeedAndHarshValueSum() {
        int sum = 0;
        SubDiscount subDiscount1 = findSubDiscount("discountSpeedLimits");
        SubDiscount subDiscount2 = findSubDiscount("discountHarshEvents");
        if (subDiscount1 != null) {
            sum += subDiscount1.value;
        }
        if (subDiscount2 != null) {
            sum += subDiscount2.value;
        }
        return sum;
    }

    /**
     * For non-negative values this matches getSpeedAndHarshValueSum, but here getSubDiscountValue
     * truncates each part first, and both parts are logged.
     */
    public int getSpeedAndHarshSubdiscounts() {
        int speedLimitSubdiscount = getSubDiscountValue("discountSpeedLimits");
        Timber.d("speedLimitSubdiscount: %s", speedLimitSubdiscount);
        int harshEventSubdiscount = getSubDiscountValue("discountHarshEvents");
        Timber.d("harshEventSubdiscount: %s", harshEventSubdiscount);

        return speedLimitSubdiscount + harshEventSubdiscount;
    }

    /**
     * Math.round rounds half up and returns a long: 12.5 gives 13, 12.4 gives 12, and -12.5 gives
     * -12.
     */
    public int getRoundedDiscount() {
        return (int)Math.round(discount);
    }

    public int getSpeedLimitsFactor() {

        SubDiscount subDiscount = findSubDiscount("discountSpeedLimits");
        if(subDiscount == null) {
            return 0;
        }
        return (int) subDiscount.scoringFactor;
    }

    // Returns an empty SubDiscount when no entry matches the name.
    public SubDiscount findSubDiscount(String name) {
        // Fallback returned when nothing matches: name "", value 0 and an empty indicators array.
        SubDiscount result = new SubDiscount();
        if (subDiscountList != null){
            for (SubDiscount subDiscount : subDiscountList) {
                // The first exact, case-sensitive match wins; each entry needs a non-null name,
                // which defaults to "".
                if (subDiscount.name.equals(name)) {
                    result = subDiscount;
                    break;
                }
            }
        }
        Timber.d("No subdiscount found with name: %s", name);
        return result;
    }

    /**
     * The forecastDistance indicator of the discountPPU entry, truncated; 0 when there is none.
     */
    public int getForecast() {
        // A missing discountPPU still works, because the fallback's empty indicators array makes
        // the loop run zero times. The first "forecastDistance" key wins, so 1234.9 gives 1234.
        for (DiscountIndicator indicator : findSubDiscount("discountPPU").indicators) {
            if ("forecastDistance".equals(indicator.key)) {
                return (int) indicator.value;
            }
        }
        return 0;
    }

    public int getSubDiscountValue(String name) {

        SubDiscount subDiscount = findSubDiscount(name);
        if(subDiscount == null) {
            return 0;
        }
        // Truncates toward zero, so 7.8 becomes 7.
        return (int)subDiscount.value;
    }

    public int getPaydSubdiscount() {
        // Reads only the discountPAYD entry.
        int whenAndWhereSubdiscount = getSubDiscountValue("discountPAYD");
        Timber.d("whenAndWhereSubdiscount: %s", whenAndWhereSubdiscount);

        return whenAndWhereSubdiscount;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when subDiscountList is absent.
        return "OMTMXDiscount{" +
                "id='" + id + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", targetDistance=" + targetDistance +
                ", drivenDistance=" + drivenDistance +
                ", lastUpdate=" + lastUpdate +
                ", discount=" + discount +
                ", close=" + close +
                ", subDiscountList=" + Arrays.toString(subDiscountList) +
                ", locked=" + locked +
                ", remainingDays=" + remainingDays +
                ", remainingDaysExtended=" + remainingDaysExtended +
                '}';
    }
}
