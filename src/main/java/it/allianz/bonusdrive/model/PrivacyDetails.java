/*
 * Wraps a response that holds the user's Privacy flags and a result object with a result code and
 * a description. Both parts are filled by Gson and can only be read through getters.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivacyDetails {
    @Expose
    @SerializedName("privacy")
    private Privacy privacy;
    @Expose
    @SerializedName("privacyResult")
    private PrivacyResult privacyResult;

    public Privacy getPrivacy() {
        return privacy;
    }

    public PrivacyResult getPrivacyResult() {
        return privacyResult;
    }

    @Override
    public String toString() {
        return "PrivacyDetails{" +
                "privacy=" + privacy +
                ", privacyResult=" + privacyResult +
                '}';
    }

    /**
     * Result part of the response; the outer toString prints it through this class's own toString.
     */
    public class PrivacyResult {
        @Expose
        @SerializedName("result")
        private String result;
        @Expose
        @SerializedName("description")
        private String description;

        public String getDescription() {
            return description;
        }

        public String getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "PrivacyResult{" +
                    "result='" + result + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }
}
