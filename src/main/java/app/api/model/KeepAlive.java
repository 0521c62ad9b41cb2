/*
 * Gson-mapped pair of an active flag and a reason string; active is false when its key is absent.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class KeepAlive {
    @SerializedName("active") public boolean active;
    @SerializedName("reason") public String reason;

    @Override
    public String toString() {
        return "OMTMXKeepAlive{" +
                "active=" + active +
                ", reason='" + reason + '\'' +
                '}';
    }
}
