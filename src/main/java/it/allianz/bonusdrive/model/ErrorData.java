/*
 * Gson-mapped error body holding the "detail" text; toString wraps it for printing.
 */
package it.allianz.bonusdrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorData {

    @Expose
    @SerializedName("detail")
    public String detail;

    @Override
    public String toString() {
        return "ErrorData{" +
                "detail='" + detail + '\'' +
                '}';
    }
}
