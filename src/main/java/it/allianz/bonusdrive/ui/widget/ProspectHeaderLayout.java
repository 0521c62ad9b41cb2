/*
 * A header for the prospect home screen that shows two indicator levels, driving style and
 * when-and-where, together with a tip text or an indicator table. setExtraConfig copies the levels
 * from the state's prospect data and chooses the tip. Clicks on either indicator and callbacks
 * from the table all go through notifyIndicatorClick. That method posts a HeaderIndicatorEvent
 * with an indicator type and level on the shared EventBus.
 */
package it.allianz.bonusdrive.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseandroid.events.Event;
import com.baseandroid.events.EventBus;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.messaging.events.AppEvent;
import it.allianz.bonusdrive.messaging.events.ParcelableEvent;
import it.allianz.bonusdrive.model.HomeScreenState;
import it.allianz.bonusdrive.ui.homescreen.DrivingStyleIndicator;
import it.allianz.bonusdrive.ui.homescreen.prospect.DrivingStyleIndicatorTable;
import it.allianz.bonusdrive.ui.homescreen.prospect.DrivingStyleListener;
import it.allianz.bonusdrive.ui.homescreen.prospect.ProspectHomeScreenDataWrapper;
import it.allianz.bonusdrive.utilities.DrivingStyleTips;

public class ProspectHeaderLayout extends LinearLayout implements View.OnClickListener,
        DrivingStyleListener {

    private DrivingStyleIndicator drivingStyleIndicator;
    private DrivingStyleIndicator whenAndWhereIndicator;
    private DrivingStyleIndicatorTable indicatorTable;
    private TextView tipText;
    private LinearLayout tipsAndIndicatorsLayout;
    private LinearLayout indicatorTableLayout;

    public ProspectHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProspectHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(getContext());
    }

    /**
     * Fixed labels are set here, and both indicators start at level 0 until setExtraConfig
     * supplies real levels.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.prospect_header_layout, this, true);

        indicatorTable = findViewById(R.id.prospect_driving_style_layout_table);
        drivingStyleIndicator = findViewById(R.id.prospect_driving_style_layout_driving_style);
        whenAndWhereIndicator = findViewById(R.id.prospect_driving_style_layout_when_and_where);
        tipText = findViewById(R.id.prospect_driving_style_tip);
        drivingStyleIndicator.setText(R.string.prospect_driving_style_indicator_text);
        whenAndWhereIndicator.setText(R.string.prospect_when_and_where_indicator_text);
        tipsAndIndicatorsLayout =
                (LinearLayout) findViewById(R.id.driving_style_tips_and_indicators_layout);
        indicatorTableLayout = findViewById(R.id.driving_style_indicator_table_layout);

        drivingStyleIndicator.setOnClickListener(this);
        whenAndWhereIndicator.setOnClickListener(this);
        indicatorTable.setIndicatorLevelListener(this);
        drivingStyleIndicator.setIndicatorLevel(0);
        whenAndWhereIndicator.setIndicatorLevel(0);
    }

    // event type: 1 driving style, 2 when and where, 3 distance
    private void notifyIndicatorClick(int viewId) {
        // An id outside the three cases leaves type at 0, so nothing is posted.
        int level = 0;
        int type = 0;
        switch (viewId) {
            case R.id.prospect_driving_style_layout_when_and_where:
                type = 2;
                level = whenAndWhereIndicator.getIndicatorLevel();
                break;
            case R.id.prospect_driving_style_layout_driving_style:
                type = 1;
                level = drivingStyleIndicator.getIndicatorLevel();
                break;
            case R.id.distance_box:
                type = 3;
                // Distance has no indicator view here, so its level is always reported as 3.
                level = 3;
                break;
        }

        if (type != 0) {
            AppEvent event = new HeaderIndicatorEvent(type, level);
            event.setSource(ProspectHeaderLayout.class);
            EventBus.post(event);
        }
    }

    /**
     * These table callbacks reuse the view ids, so table clicks and direct indicator clicks
     * produce identical events.
     */
    @Override
    public void onWhenAndWhereClicked() {
        notifyIndicatorClick(R.id.prospect_driving_style_layout_when_and_where);
    }

    @Override
    public void onDistanceClicked() {
        notifyIndicatorClick(R.id.distance_box);
    }

    @Override
    public void onDrivingStyleClicked() {
        notifyIndicatorClick(R.id.prospect_driving_style_layout_driving_style);
    }

    /**
     * Only the two indicator views register this listener, so v is one of them.
     */
    @Override
    public void onClick(View v) {
        notifyIndicatorClick(v.getId());
    }

    /**
     * Nothing changes when the state or its prospect data is null, so the views keep their
     * previous content.
     */
    public void setExtraConfig(HomeScreenState state) {
        if (null == state) return;
        ProspectHomeScreenDataWrapper prospect = state.getProspect();

        if (null != prospect) {
            boolean isDismissible = state.isDismissible();

            // Dismissible states show only the indicator table, and other states show the tips and
            // indicators layout together with the tip text.
            tipsAndIndicatorsLayout.setVisibility(isDismissible ? View.GONE : View.VISIBLE);
            indicatorTableLayout.setVisibility(isDismissible ? View.VISIBLE : View.GONE);
            tipText.setVisibility(isDismissible ? View.GONE : View.VISIBLE);

            int drivingStyleLevel = prospect.getDrivingStyleIndicatorLevel();
            int whenAndWhereLevel = prospect.getWhenAndWhereIndicatorLevel();
            // The tip resource is chosen from both levels and the loading, availability,
            // expiration and discount flags of the state.
            int tipTextId = DrivingStyleTips.getProspectTipText(
                    drivingStyleLevel,
                    whenAndWhereLevel,
                    state.isLoading(),
                    prospect.isSystemAvailable(),
                    prospect.isMonitoringAvailable(),
                    prospect.isSevenDaysBeforePolicyExpiration(),
                    prospect.isDiscountReached(),
                    prospect.isDiscountReset()
            );

            drivingStyleIndicator.setIndicatorLevel(drivingStyleLevel);
            whenAndWhereIndicator.setIndicatorLevel(whenAndWhereLevel);
            // The table takes the when-and-where level first, which is the reverse of the order
            // used above.
            indicatorTable.setLevels(whenAndWhereLevel, drivingStyleLevel);

            if (state.isLoading()) {
                // While loading, both indicators are set to their levels and then given the frozen
                // background.
                drivingStyleIndicator.applyFrozenBackground();
                whenAndWhereIndicator.applyFrozenBackground();
            }

            // A non-empty footer from the state replaces the computed tip, and only then is the
            // tip resource not looked up.
            String tipString = TextUtils.isEmpty(state.getFooter()) ?
                    getContext().getString(tipTextId) : state.getFooter();
            tipText.setText(tipString);
        }
    }

    /**
     * type uses the codes from notifyIndicatorClick, and level is the indicator level at the time
     * of the click.
     */
    @Event(type = Event.Type.UI)
    public static class HeaderIndicatorEvent extends ParcelableEvent {

        private int level;
        private int type;

        public HeaderIndicatorEvent(int type, int level) {
            this.type = type;
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public int getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * type and then level are written after the superclass data, and the Parcel constructor
         * must read them back in that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.type);
            dest.writeInt(this.level);
        }

        protected HeaderIndicatorEvent(Parcel in) {
            super(in);
            this.type = in.readInt();
            this.level = in.readInt();
        }

        public static final Parcelable.Creator<HeaderIndicatorEvent> CREATOR = new Parcelable.Creator<HeaderIndicatorEvent>() {
            @Override
            public HeaderIndicatorEvent createFromParcel(Parcel source) {
                return new HeaderIndicatorEvent(source);
            }

            @Override
            public HeaderIndicatorEvent[] newArray(int size) {
                return new HeaderIndicatorEvent[size];
            }
        };
    }
}
