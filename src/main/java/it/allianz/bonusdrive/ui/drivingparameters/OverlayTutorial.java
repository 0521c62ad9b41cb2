/*
 * Full-screen tutorial overlay that dims the screen and clears a transparent circle over one
 * highlighted element per step, with a popup that explains it. setSpots must run first to capture
 * the four circles in window coordinates. show() then stores the values used in the messages,
 * makes the overlay visible and resets to step 0. Next and previous move the shared step counter
 * through 0 to 3, and refreshPopup updates the title, message, popup position and buttons and
 * schedules a redraw. The close icon and the set-target button hide the overlay.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.model.ContractDetails;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.PageSelection;
import it.allianz.bonusdrive.model.DrivenDistanceIndicatorValues;
import it.allianz.bonusdrive.utilities.NumberUtils;

import java.util.Date;

public class OverlayTutorial extends FrameLayout implements View.OnClickListener {

    /**
     * A circle in window coordinates that is cleared from the dimmed backdrop.
     */
    class Spot {
        public float centerX, centerY, radius;
    }

    private Spot[] spots;

    private Button setTargetButton;
    private Button nextButton;
    private LinearLayout popupLayout;
    private TextView titleText;
    private TextView messageText;
    private ImageView closeIcon;
    private TextView prevButton;

    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    private Paint circlePaint;
    private int backdropColor;
    private float circleRadius;

    private int stepOneValue;
    private int difference;
    private double averageKm;
    private double maxKm;

    private double drivenKm;

    private ContractDetails reference;

    private int topOffset;
    private int step = 0;

    public OverlayTutorial(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Centres the circle on the view's right edge, at half of height plus topOffset. E.g. a view
     * at y 300 with height 100 and offset 40 gives centerY 300 + 140/2 = 370. The radius is the
     * fixed dimension.
     */
    private Spot spotForView(View view) {
        Spot result = new Spot();

        int[] location = new int[2];
        view.getLocationInWindow(location);
        float w = view.getWidth();
        float h = view.getHeight() + topOffset;

        result.centerX = location[0] + w;
        result.centerY = location[1] + h / 2.0f;
        result.radius = circleRadius;

        return result;
    }

    /**
     * x follows the thumb: left edge plus width times progress/max, e.g. progress 30 of 100 on a
     * 500 px bar at x 20 gives 170.
     */
    private Spot spotForSeekBar(SeekBar bar) {
        float progress = (float) bar.getProgress() / (float) bar.getMax();

        Spot result = new Spot();

        int[] location = new int[2];
        bar.getLocationInWindow(location);
        float w = bar.getWidth();
        float h = bar.getHeight() + topOffset;

        result.centerX = location[0] + w * progress;
        result.centerY = location[1] + h / 2.0f;
        result.radius = circleRadius;

        return result;
    }

    /**
     * Centres the circle on the view, with a radius of half the diagonal of width by (height +
     * topOffset), so the circle covers the whole view. E.g. 300 × 400 gives sqrt(150² + 200²) =
     * 250.
     */
    private Spot spotForCenter(View view) {
        Spot result = new Spot();

        int[] location = new int[2];
        view.getLocationInWindow(location);
        float w = view.getWidth();
        float h = view.getHeight() + topOffset;

        result.centerX = location[0] + w / 2.0f;
        result.centerY = location[1] + h / 2.0f;
        result.radius = (float) Math.sqrt(Math.pow(w/2.0f, 2.0) + Math.pow(h/2.0f, 2.0));

        return result;
    }

    /**
     * A FrameLayout skips onDraw unless setWillNotDraw(false) is set; the call is skipped in the
     * layout editor.
     */
    private void initView() {
        if (!isInEditMode())
            setWillNotDraw(false);

        this.backdropColor = ContextCompat.getColor(getContext(), R.color.overlay_tutorial_backdrop);
        this.circleRadius = getResources().getDimension(R.dimen.tutorial_overlay_circle_radius);

        this.circlePaint = new Paint();
        // CLEAR makes drawCircle erase pixels from the backdrop bitmap instead of painting over
        // them, which produces the see-through hole.
        this.circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.circlePaint.setAntiAlias(true);

        // The listener makes the overlay clickable, so it takes the touches meant for the views
        // beneath it. Taps on the backdrop match none of the ids handled in onClick and so do
        // nothing.
        this.setOnClickListener(this);
    }

    /**
     * Steps past 3 fall back to the step 0 layout. At step 2, set-target replaces next only when
     * difference is negative. Step 3 hides next, so the step cannot move beyond the last spot.
     */
    private void updateButtons() {
        switch (this.step) {
            case 0:
            default:
                // INVISIBLE rather than GONE keeps the button's space in the popup layout, and an
                // invisible button gets no clicks, so step cannot drop below 0.
                this.prevButton.setVisibility(View.INVISIBLE);
                this.setTargetButton.setVisibility(View.GONE);
                this.nextButton.setVisibility(View.VISIBLE);
                break;

            case 1:
                this.prevButton.setVisibility(View.VISIBLE);
                this.setTargetButton.setVisibility(View.GONE);
                this.nextButton.setVisibility(View.VISIBLE);

                break;

            case 2:
                this.prevButton.setVisibility(View.VISIBLE);

                if (this.difference < 0) {
                    this.setTargetButton.setVisibility(View.VISIBLE);
                    this.nextButton.setVisibility(View.GONE);
                } else {
                    this.setTargetButton.setVisibility(View.GONE);
                    this.nextButton.setVisibility(View.VISIBLE);
                }

                break;

            case 3:
                this.prevButton.setVisibility(View.VISIBLE);
                this.setTargetButton.setVisibility(View.GONE);
                this.nextButton.setVisibility(View.GONE);

                break;
        }
    }

    private void refreshPopup() {
        titleText.setText(getTitleForCurrentState());
        messageText.setText(getMessageForCurrentState());

        LayoutParams params = (LayoutParams) popupLayout.getLayoutParams();

        // The popup sits at the bottom for the first and last step and at the top for the two
        // middle steps.
        if (step == 0 || step == 3) {
            params.gravity = Gravity.BOTTOM;
        } else {
            params.gravity = Gravity.TOP;
        }

        this.popupLayout.setLayoutParams(params);

        this.updateButtons();

        this.popupLayout.requestLayout();
        this.postInvalidate();
    }

    /**
     * The spots are indexed by step: 0 is the km-earned view, 1 is the distance info, 2 is the
     * seek bar thumb and 3 is the target button. topOffset is stored first because the spot
     * helpers read it. The positions are captured only here, so later layout changes are not
     * reflected.
     */
    public void setSpots(View kmEarnedView, View distanceInfoView, SeekBar seekBar, View targetButtonView, int topOffset) {
        this.topOffset = topOffset;

        this.spots = new Spot[4];
        this.spots[0] = spotForCenter(kmEarnedView);
        this.spots[1] = spotForView(distanceInfoView);
        this.spots[2] = spotForSeekBar(seekBar);
        this.spots[3] = spotForCenter(targetButtonView);
    }

    /**
     * averageKm takes forecastDistance and maxKm takes avgDistance from result, while drivenKm
     * comes from the page selection's default item. A null argument leaves the earlier value in
     * place.
     */
    public void show(int firstStepValue, int differenceChecked, DrivenDistanceIndicatorValues result, ContractDetails referenceDetails, PageSelection pageSelection) {
        this.stepOneValue = firstStepValue;
        this.difference = differenceChecked;

        if (result != null) {
            this.averageKm = result.forecastDistance;
            this.maxKm = result.avgDistance;
            double drivenDistance = result.drivenDistance;
        }

        if (pageSelection != null) {
            DrivenDistanceIndicatorValues currentItem = pageSelection.getDefaultItem();

            if (currentItem != null) {
                this.drivenKm = currentItem.drivenDistance;
            }
        }

        if (referenceDetails != null) {
            this.reference = referenceDetails;
        }

        this.setVisibility(View.VISIBLE);

        this.step = 0;
        this.refreshPopup();
    }

    /**
     * Step 1 at 5000 km or more shows the alternate text. Below that, it shows the km per day
     * still needed to reach 5000 by the subscription end: 1200 km driven with 38.2 days left gives
     * 39 days after rounding up, 3800 / 39 = 97.4, floored to 97. Without a reference, days is 0
     * and kmPerDay stays 0.
     */
    public Spanned getMessageForCurrentState() {
        int messageID;
        switch (this.step) {
            case 0:
                messageID = R.string.overlay_tutorial_message_step_one;
                return Html.fromHtml(getContext().getString(messageID, this.stepOneValue));

            case 1:
                if (this.drivenKm >= 5000) {
                    messageID = R.string.overlay_tutorial_message_step_two_alternate;
                    return Html.fromHtml(getContext().getString(messageID));
                } else {
                    messageID = R.string.overlay_tutorial_message_step_two;
                    double kmNeeded = 5000 - this.drivenKm;
                    Date now = new Date();
                    double kmPerDay = 0.0;
                    // remaining days until the end of the subscription, rounded up
                    int days = (int) Math.ceil((reference != null ? reference.subscriptionEnd.getTime() - now.getTime() : 0.0) / (1000.0 * 60.0 * 60.0 * 24.0));
                    if (days != 0) {
                        kmPerDay = kmNeeded / days;
                    }

                    kmPerDay = Math.floor(kmPerDay);
                    return Html.fromHtml(getContext().getString(messageID, NumberUtils.formatRounded(kmPerDay)));
                }

            case 2:
                messageID = R.string.overlay_tutorial_message_step_three;
                return Html.fromHtml(getContext().getString(messageID));

            case 3:
                messageID = R.string.overlay_tutorial_message_step_four;
                return Html.fromHtml(getContext().getString(messageID, NumberUtils.formatRounded(this.difference), NumberUtils.formatRounded(this.averageKm), NumberUtils.formatRounded(this.maxKm)));

            default:
                messageID = R.string.overlay_tutorial_message_step_one;
                return Html.fromHtml(getContext().getString(messageID, this.stepOneValue));
        }
    }

    /**
     * Returns a string resource id. Step 0 and any unknown step share the first title.
     */
    public int getTitleForCurrentState() {
        switch (this.step) {
            case 0:
                return R.string.overlay_tutorial_title_step_one;

            case 1:
                return R.string.overlay_tutorial_title_step_two;

            case 2:
                return R.string.overlay_tutorial_title_step_three;

            case 3:
                return R.string.overlay_tutorial_title_step_four;

            default:
                return R.string.overlay_tutorial_title_step_one;
        }
    }

    /**
     * Child views declared in the layout are not yet added when the constructor runs, so they are
     * looked up here. show() and refreshPopup need this to have happened first.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.popupLayout = this.findViewById(R.id.overlay_tutorial_popup);
        this.titleText = this.findViewById(R.id.overlay_tutorial_popup_title);
        this.messageText = this.findViewById(R.id.overlay_tutorial_popup_message);
        this.closeIcon = this.findViewById(R.id.overlay_tutorial_close_icon);

        this.prevButton = this.findViewById(R.id.overlay_tutorial_popup_button_prev);
        this.nextButton = this.findViewById(R.id.overlay_tutorial_popup_button_next);
        this.setTargetButton = this.findViewById(R.id.overlay_tutorial_popup_button_set_target_now);

        this.prevButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.setTargetButton.setOnClickListener(this);
        this.closeIcon.setOnClickListener(this);
    }

    /**
     * Prev and next change step without a bounds check. Keeping step within the spots array
     * depends on updateButtons hiding prev at step 0 and next at step 3.
     */
    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.overlay_tutorial_close_icon) || (v.getId() == R.id.overlay_tutorial_popup_button_set_target_now)) {
            this.setVisibility(View.GONE);
        } else if (v.getId() == R.id.overlay_tutorial_popup_button_next) {
            this.step++;
            this.refreshPopup();
        } else if (v.getId() == R.id.overlay_tutorial_popup_button_prev) {
            this.step--;
            this.refreshPopup();
        }
    }

    /**
     * Clears the bitmap, fills it with the backdrop colour, erases the current step's circle, then
     * copies the result onto the canvas. Children are drawn after onDraw, so the popup appears
     * above the dim layer. This needs setSpots and onSizeChanged to have run first.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.overlayBitmap.eraseColor(0);

        overlayCanvas.drawColor(this.backdropColor);
        final Spot spot = this.spots[this.step];
        overlayCanvas.drawCircle(spot.centerX, spot.centerY, spot.radius, this.circlePaint);
        canvas.drawBitmap(this.overlayBitmap, 0f, 0f, null);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // Recreates the offscreen bitmap and its canvas only when the size really changes, so the
        // bitmap always matches the view.
        if ((newWidth != oldWidth) || (newHeight != oldHeight)) {
            this.overlayBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            this.overlayCanvas = new Canvas(this.overlayBitmap);
        }

        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }
}
