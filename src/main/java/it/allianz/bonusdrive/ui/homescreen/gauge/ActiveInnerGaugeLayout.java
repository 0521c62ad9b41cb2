/*
 * Fills the inner gauge for an active indicator. It styles the discount text and shows the start
 * date as a last-update line with an info dialog, then animates the discount percentage and the
 * driven distance together.
 */
package it.allianz.bonusdrive.ui.homescreen.gauge;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.DrivingIndicator;
import it.allianz.bonusdrive.ui.drivingparameters.DiscountTextView;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingAnimators;

@Deprecated
public class ActiveInnerGaugeLayout extends InnerGaugeLayout {
    public ActiveInnerGaugeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setHomeScreenData(DrivingIndicator data) {
        DiscountTextView discountTextView = findViewById(R.id.discount_text_view);

        discountTextView.setTextSize(getContext().getResources().getDimension(R.dimen.gauge_discount_text_size));
        discountTextView.setTextColorID(R.color.allianz_blue);

        setLastUpdateTextAndInfoButton(data);

        ObjectAnimator scoreAnimator = DrivingAnimators.percentageAnimator(discountTextView, data.getAverageDistance(), 200);
        // The distance animator reuses the score animator's duration, so both counters finish at
        // the same moment. On each frame it calls setDrivenDistance in the base class, which
        // formats the number and writes the distance text.
        ObjectAnimator distanceDrivenAnimator = createDrivenDistanceAnimator(data.getDistance(), scoreAnimator.getDuration());

        scoreAnimator.start();
        distanceDrivenAnimator.start();
    }
}
