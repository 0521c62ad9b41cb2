/*
 * Fills the inner gauge for a frozen indicator in the same way as the active layout. It styles the
 * discount text and runs the percentage and distance animators side by side, but it sets no
 * last-update text or info button.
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
public class FrozenInnerGaugeLayout extends InnerGaugeLayout {
    public FrozenInnerGaugeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setHomeScreenData(DrivingIndicator data) {
        DiscountTextView discountTextView = findViewById(R.id.discount_text_view);

        discountTextView.setTextSize(getContext().getResources().getDimension(R.dimen.gauge_discount_text_size));
        discountTextView.setTextColorID(R.color.allianz_blue);

        ObjectAnimator scoreAnimator = DrivingAnimators.percentageAnimator(discountTextView, data.getAverageDistance(), 200);
        // Taking the score animator's duration keeps the two counters in step, so both end on the
        // same frame.
        ObjectAnimator distanceDrivenAnimator = createDrivenDistanceAnimator(data.getDistance(), scoreAnimator.getDuration());

        scoreAnimator.start();
        distanceDrivenAnimator.start();
    }
}
