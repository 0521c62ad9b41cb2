/*
 * Gson-mapped profile pairing an email address with a Privacy object; email can be set but has no
 * getter here, while privacy has both.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("privacy")
    private Privacy privacy;

    public Privacy getPrivacy() {
        return privacy;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }
}
