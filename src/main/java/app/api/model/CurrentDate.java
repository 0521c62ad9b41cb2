/*
 * Date set to the moment of construction, or to a given epoch millisecond value.
 */
package app.api.model;

import java.util.Date;

public class CurrentDate extends Date {

    public CurrentDate() {
        super(System.currentTimeMillis());
    }

    public CurrentDate(long date) {
        super(date);
    }

}
