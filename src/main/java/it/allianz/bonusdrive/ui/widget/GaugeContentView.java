/*
 * Shows one indicator as a compound row of texts, icons and an animated number, all taken from an
 * IndicatorState. The constructor inflates gauge_content_view and looks up the child views.
 * setConfig then stores the state, swaps in a fresh AnimatedValueTextView and calls updateViews,
 * which sets text, visibility, colour and size and, for numeric labels, starts a value animation
 * through animateValue. The two icons send their clicks to onClick, which posts a ClickEvent on
 * the EventBus. Nothing is filled in until setConfig has been called, and while config is null the
 * inflated layout stays as it is.
 */
package it.allianz.bonusdrive.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseandroid.events.Event;
import com.baseandroid.events.EventBus;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.messaging.events.ParcelableEvent;
import it.allianz.bonusdrive.model.IndicatorState;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingAnimators;
import timber.log.Timber;

public class GaugeContentView extends LinearLayout implements View.OnClickListener {

    private AnimatedValueTextView valueText;
    private TextView valueUnit;
    private TextView valueTopText;
    private TextView valueBottomText;
    private ImageView valueRightIcon;
    private TextView dividerTopText;
    private TextView dividerBottomText;
    private View dividerView;
    private TextView updateDateText;
    private ImageButton updateDateInfoIcon;
    private LinearLayout valueTextContainer;
    private ObjectAnimator valueAnimator;
    /**
     * Holds the current value animation so that a new config can stop it before starting another;
     * it starts as an empty set so the first isRunning check has an object to query.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private TextView monitoringDisabledLabel;
    /**
     * Last state passed to setConfig; it is null until then, and updateViews does nothing while it
     * is null.
     */
    private IndicatorState config;

    public GaugeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the lookups below find children of this layout; the
        // valueText found here is later removed and replaced by setConfig.
        inflate(getContext(), R.layout.gauge_content_view, this);

        valueTopText = findViewById(R.id.value_top_text);
        valueRightIcon = findViewById(R.id.value_right_icon);
        valueBottomText = findViewById(R.id.value_bottom_text);
        dividerTopText = findViewById(R.id.divider_top_text);
        dividerView = findViewById(R.id.divider_view);
        dividerBottomText = findViewById(R.id.divider_bottom_text);
        updateDateText = findViewById(R.id.update_date_text);
        updateDateInfoIcon = findViewById(R.id.update_date_info_icon);
        valueTextContainer = findViewById(R.id.value_text_container);
        valueText = findViewById(R.id.value_text);
        valueUnit = findViewById(R.id.value_um);
        monitoringDisabledLabel = findViewById(R.id.monitoring_disabled_label);
    }

    /**
     * Reads the label as a number and picks the scale end passed to animateValue: count 0, 2 or 3
     * uses a fixed 5000, and any other count uses 200 times the value, so label "2.5" with count 1
     * gives a maximum of 500.
     */
    private void startDiscountAnimation(View v) {
        double value;
        double maxValue = 0;
        try {
            value = Double.parseDouble(config.getLabel());
            int type = config.getCount();
            if (type == 0 || type == 2 || type == 3) {
                maxValue = Double.parseDouble("5000");
            } else {
                maxValue = value * 200;
            }

        } catch (NumberFormatException e) {
            Timber.tag("GaugeContentView").e(e, "performDiscountAnimation: ");
            // A label that is not a number animates to 0, and maxValue also stays 0 because the
            // count is only read after a successful parse.
            value = 0;
        }

        animateValue(v, maxValue, value);
    }

    /**
     * Shows the view with the text when the text is non-empty; otherwise it applies the given
     * hidden mode, GONE to free the space or INVISIBLE to keep it, and leaves the old text in
     * place. A null view is ignored.
     */
    private void setTextOrHide(TextView textView, String text, int visibilityMode) {
        boolean visible = !TextUtils.isEmpty(text);
        if (textView != null) {
            textView.setVisibility(visible ? View.VISIBLE : visibilityMode);
            if (visible) {
                textView.setText(text);
            }
        }
    }

    /**
     * Maps the count of the state to the unit shown after the value; the same count selects the
     * maximum in startDiscountAnimation, and unknown counts get an empty unit.
     */
    private String unitFor(int count) {
        switch (count) {
            case 0:
                return "€";
            case 1:
                return "%";
            case 2:
                return "km";
            case 3:
                return "giorni";
            default:
                return "";
        }
    }

    /**
     * Copies every field of config onto the views; it is called only from setConfig, after
     * valueText has been replaced.
     */
    private void updateViews() {
        if (config != null) {
            setTextOrHide(valueTopText, config.getCode(), View.GONE);
            setTextOrHide(valueBottomText, config.getText(), View.GONE);
            setTextOrHide(dividerTopText, config.getDescription(), View.GONE);
            setTextOrHide(dividerBottomText, config.getCaption(), View.GONE);
            // The update text uses INVISIBLE so that the row keeps its height when there is no
            // hint.
            setTextOrHide(updateDateText, config.getHint(), View.INVISIBLE);
            String label = config.getLabel();
            boolean visible = !TextUtils.isEmpty(label);
            valueText.setVisibility(visible ? View.VISIBLE : View.GONE);
            valueUnit.setVisibility(visible ? View.VISIBLE : View.GONE);

            if (visible) {
                valueText.setFinalPercentage(label);
                // A plain dash is shown as a fixed placeholder and skips the animation, which
                // would otherwise log a parse failure and animate to 0.
                if ("-".equals(config.getLabel())) {
                    valueText.setDefaultValue("-");
                } else {
                    startDiscountAnimation(valueText);
                }
                valueUnit.setText(unitFor(config.getCount()));
                // The level is used directly as a colour value for both the number and its unit.
                valueText.setTextColor(config.getLevel());
                valueUnit.setTextColor(config.getLevel());
            }

            dividerView.setVisibility(config.isFlagged() ? View.VISIBLE : View.GONE);

            // visible is reused here for the right icon, driven by isEnabled, while isActive
            // drives the info icon next to the update date.
            visible = config.isEnabled();
            boolean showIcon = config.isActive();

            valueRightIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                // Listeners are attached only when an icon is shown; onClick tells the two icons
                // apart by id.
                valueRightIcon.setOnClickListener(this);
            }

            updateDateInfoIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            if (showIcon) {
                updateDateInfoIcon.setOnClickListener(this);
            }

            // The value size steps down as more text surrounds it: no code gives 35dp, a code
            // without a description gives 28dp, and a code with a description gives 20dp, each
            // converted to pixels for the display density.
            float largeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
            float mediumSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
            float smallSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            if (TextUtils.isEmpty(config.getCode())) {
                valueText.setTextSize(largeSize);
                valueUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeSize);
            } else if (TextUtils.isEmpty(config.getDescription())) {
                valueText.setTextSize(mediumSize);
                valueUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumSize);
            } else {
                valueText.setTextSize(smallSize);
                valueUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
            }

            monitoringDisabledLabel.setVisibility(config.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops any previous animation before building a new one on target that lasts 2000 ms;
     * removing the listeners first keeps end and cancel from notifying them. Any exception is
     * printed and leaves the value without animation.
     */
    private void animateValue(View target, double maxValue, double value) {
        try {
            if (animatorSet.isRunning() || animatorSet.isStarted()) {
                animatorSet.removeAllListeners();
                animatorSet.end();
                animatorSet.cancel();
            }

            valueAnimator = DrivingAnimators.percentageAnimatorWithDuration(target, maxValue, 2000);
            valueAnimator.setFloatValues(0, (float) value);
            valueAnimator.setFloatValues();
            // A new set is created on each call because the old one has been ended or was never
            // started.
            animatorSet = new AnimatorSet();
            animatorSet.play(valueAnimator);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        ClickEvent e = null;
        switch (v.getId()) {
            case R.id.update_date_info_icon:
                e = new ClickEvent(1);
                break;
            case R.id.value_right_icon:
                e = new ClickEvent(2);
        }
        if (e != null) {
            // Marks the event as coming from this class before it is posted.
            e.setSource(GaugeContentView.class);
            EventBus.post(e);
        }
    }

    /**
     * Each call removes the current value view, including the one inflated from the layout, and
     * adds a new wrap-content AnimatedValueTextView. This must happen before updateViews, which
     * writes to valueText, so no earlier animation target stays in the container.
     */
    public void setConfig(IndicatorState config) {
        this.config = config;
        valueText = new AnimatedValueTextView(getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        valueText.setLayoutParams(param);
        valueTextContainer.removeAllViews();
        valueTextContainer.addView(valueText);
        updateViews();
        invalidate();
    }

    /**
     * Event posted for icon taps, with type 1 for the update date info icon and type 2 for the
     * value right icon; it is Parcelable, so it can be written to a Parcel and rebuilt from one.
     */
    @Event(type = Event.Type.UI)
    public static class ClickEvent extends ParcelableEvent {
        private int type;

        public ClickEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's fields are written first and type last; the Parcel constructor must
            // read them in the same order.
            super.writeToParcel(dest, flags);
            dest.writeInt(this.type);
        }

        protected ClickEvent(Parcel in) {
            super(in);
            this.type = in.readInt();
        }

        /**
         * Rebuilds events from a Parcel through the protected constructor, as Android requires of
         * a Parcelable.
         */
        public static final Parcelable.Creator<ClickEvent> CREATOR = new Parcelable.Creator<ClickEvent>() {
            @Override
            public ClickEvent createFromParcel(Parcel source) {
                return new GaugeContentView.ClickEvent(source);
            }

            @Override
            public ClickEvent[] newArray(int size) {
                return new GaugeContentView.ClickEvent[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
