/*
 * Lets the user pick a start and end date for a filter and returns them to the caller. Both dates
 * arrive as "filterStartDate" and "filterEndDate" intent extras, are edited through date pickers,
 * and are kept only as text in two views. Each check turns that text back into a Calendar with
 * parseDate, while formatDate turns picked values into text. The done button checks the order of
 * the dates and that neither is in the future, then returns both under the same extra names with
 * RESULT_OK.
 */
package it.allianz.bonusdrive.ui.myjourney;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import timber.log.Timber;

public class SetFilterActivity extends BaseActivity {
    /**
     * The texts of these two views are the only place the chosen dates are stored.
     */
    private TextView startDateView;
    private TextView endDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_filter);

        Toolbar toolbar = findViewById(R.id.my_journey_set_filter_toolbar);
        setSupportActionBar(toolbar);
        setupActionBar(R.string.date_interval, true);

        startDateView = findViewById(R.id.start_date);
        endDateView = findViewById(R.id.end_date);

        startDateView.setText(getIntent().getStringExtra("filterStartDate"));
        endDateView.setText(getIntent().getStringExtra("filterEndDate"));

        LinearLayout startDateLayout = findViewById(R.id.start_date_layout);
        LinearLayout endDateLayout = findViewById(R.id.end_date_layout);
        ImageButton done = findViewById(R.id.set_date_done);

        startDateLayout.setOnClickListener(createStartDateClickListener());
        endDateLayout.setOnClickListener(createEndDateClickListener());
        done.setOnClickListener(createDoneClickListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return false;
    }

    private View.OnClickListener createStartDateClickListener() {
        return v -> showDatePicker(startDateView);
    }

    private View.OnClickListener createEndDateClickListener() {
        return v -> showDatePicker(endDateView);
    }

    /**
     * month is zero-based, as in both Calendar and DatePickerDialog; the time of day stays
     * current, but the short date format drops it, and the slashes of the Italian short form are
     * replaced with dots.
     */
    private String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ITALY);
        String newTime = df.format(calendar.getTime()).replace("/",".");

        return newTime;
    }

    /**
     * Reverses formatDate by turning dots back into slashes and parsing with the Italian short
     * format; empty or malformed text throws ParseException, which every caller catches, and each
     * caller then falls back to the current time.
     */
    private Calendar parseDate(String dateStr) throws ParseException {

        dateStr = dateStr.replace(".","/");

        Calendar calendar = Calendar.getInstance();

        DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ITALY);
        Date date = formatter.parse(dateStr);
        calendar.setTime(date);

        return calendar;
    }

    private void showDatePicker(TextView dateView) {
        Calendar calendar = Calendar.getInstance();

        // Opens on the date already shown if there is one, otherwise on today.
        if (dateView.getText().length() > 0) {
            try {
                calendar = parseDate(dateView.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        // The picked date replaces the view's text, so the next time the picker opens it starts
        // from that date.
        DatePickerDialog dialog = new DatePickerDialog(this, (view, newYear, newMonth, newDay) -> dateView.setText(formatDate(newYear, newMonth, newDay)), year, month, day);
        dialog.show();
    }

    private View.OnClickListener createDoneClickListener() {
        return v -> {

            // Nothing happens when both fields are empty; if only one is empty, its parse fails
            // and it counts as the current time in the checks below.
            if(startDateView.getText().length() != 0 || endDateView.getText().length() != 0) {
                // Checks run in a fixed order, and only the first failure is reported: end before
                // start, then end in the future, then start in the future.
                if (isEndBeforeStart(startDateView, endDateView)) {
                    Toast.makeText(SetFilterActivity.this, "Please check End-Date input", Toast.LENGTH_LONG).show();

                }else if(isDateInFuture(endDateView)) {
                    Toast.makeText(SetFilterActivity.this, "Date in the future are not allowed", Toast.LENGTH_LONG).show();


                }else if(isDateInFuture(startDateView)) {
                    Toast.makeText(SetFilterActivity.this, "Date in the future are not allowed", Toast.LENGTH_LONG).show();
                } else{
                    Intent data = new Intent();
                    // Start is stored as the view's CharSequence, while end is stored as the
                    // String from getFilterEndDate.
                    data.putExtra("filterStartDate", startDateView.getText());
                    data.putExtra("filterEndDate", getFilterEndDate(endDateView));

                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        };
    }


    /**
     * A parse failure leaves cal at the moment it was created, which is not after the Date made
     * just below, so unparseable text counts as not in the future.
     */
    private boolean isDateInFuture(TextView dateView){
        boolean isFuture = false;

        Calendar cal = Calendar.getInstance();

        try {
            cal = parseDate(dateView.getText().toString());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date dateToCheck = cal.getTime();

        java.util.Date c = new Date();

        if(dateToCheck.after(c)){
            isFuture = true;
        }

        return isFuture;
    }

    /**
     * Returns true only when date2 parses to a moment before date1; if parsing date1 fails, date2
     * is never parsed, both stay at the current time, and the result is false.
     */
    private boolean isEndBeforeStart(TextView date1, TextView date2){
        boolean endIsBefore = false;

        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        try {
            calendar1 = parseDate(date1.getText().toString());
            calendar2 = parseDate(date2.getText().toString());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        java.util.Date startDate = calendar1.getTime();
        java.util.Date endDate = calendar2.getTime();

        Timber.d(startDate +" "+ endDate);

       if(endDate.before(startDate)){
            endIsBefore = true;
        }

        return endIsBefore;
    }

    /**
     * Moves to the last second of the chosen day: 15.03.24 parses to midnight, adding one day
     * gives 16.03.24 at 00:00:00, and taking off one second gives 15.03.24 at 23:59:59. Only the
     * date is formatted, so the returned text names the same day.
     */
    private String getFilterEndDate(TextView date){
        Calendar cal = Calendar.getInstance();

        try{
          cal = parseDate(date.getText().toString());
        }catch (ParseException e){
            e.printStackTrace();
        }

        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.SECOND, -1);

        Timber.d("Filtered end date: %s", cal.getTime());

        return formatDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }


}
