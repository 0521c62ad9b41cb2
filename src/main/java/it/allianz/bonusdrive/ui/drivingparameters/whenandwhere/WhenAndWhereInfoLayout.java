/*
 * Compound view that inflates a title, a date line and a progress bar. setDetail fills them from a
 * WhenAndWhereSpec, and setPercentage keeps the value so getPercentage can return it while also
 * pushing it to the bar.
 */
package it.allianz.bonusdrive.ui.drivingparameters.whenandwhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.drivingparameters.WhenAndWhereProgressView;
import androidx.core.content.ContextCompat;

public class WhenAndWhereInfoLayout extends RelativeLayout {
    private WhenAndWhereProgressView progressView;
    private TextView titleText;
    private TextView dateText;
    private float percentage;

    public WhenAndWhereInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.when_and_where_indicator_info, this, true);
        titleText = findViewById(R.id.when_and_where_indicator_title);
        dateText = findViewById(R.id.when_and_where_indicator_title_date);
        progressView = findViewById(R.id.when_and_where_indicator_progress_view);
    }

    public float getPercentage() {
        return percentage;
    }

    public void setDetail(WhenAndWhereSpec detail) {
        titleText.setText(detail.titleRes);
        int dateRes = detail.dateRes;
        // A dateRes of 0 means the spec has no date, and the inflated text is left as it is.
        if(dateRes != 0) dateText.setText(dateRes);
        progressView.setColor(ContextCompat.getColor(getContext(), detail.colorRes));
    }

    public void setPercentage(float percentage) {
        // Stored here because the progress view is not read back; getPercentage returns this copy.
        this.percentage = percentage;
        progressView.setPercentage(percentage);
    }
}
