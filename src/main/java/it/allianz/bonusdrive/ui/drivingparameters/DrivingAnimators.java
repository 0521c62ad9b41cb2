/*
 * Builds linear ObjectAnimators that drive named properties ("drivenDistance", "percentage",
 * "progressValue") on a view, so the target view must expose matching setters for the animator to
 * call on each frame. Several factories scale the duration with the end value, so larger values
 * take longer at the same rate. Callers start the returned animators or combine them themselves.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class DrivingAnimators {

    /**
     * Animates from 0 up to kilometers at 200 ms per kilometre, e.g. 15 km runs for 3000 ms.
     */
    public static ObjectAnimator drivenDistanceAnimator(View view, int kilometers) {
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "drivenDistance", 0, kilometers);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200 * kilometers);

        return animator;
    }

    /**
     * Only an end value is given, so the animator starts from the property's current value, read
     * through its getter. The duration is duration times the value, e.g. 200 × 12.5 gives 2500 ms,
     * and the long cast drops any fraction.
     */
    public static ObjectAnimator percentageAnimator(View view, double discountValue, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "percentage", (float) discountValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long) (duration * discountValue));

        return animator;
    }

    /**
     * Same single-end-value animation as above, but the duration is fixed and does not depend on
     * the value.
     */
    public static ObjectAnimator percentageAnimatorWithDuration(View view, double discountValue, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "percentage", (float) discountValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);

        return animator;
    }

    public static ObjectAnimator intPercentageAnimator(View view, int discountValue, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "percentage", discountValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);

        return animator;
    }

    /**
     * The duration is step milliseconds per unit of progress, e.g. step 10 and progress 40 give
     * 400 ms. The int progress is animated as a float.
     */
    public static ObjectAnimator progressAnimator(View view, int progressValue, int step) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "progressValue", progressValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(step * progressValue);

        return animator;
    }
}
