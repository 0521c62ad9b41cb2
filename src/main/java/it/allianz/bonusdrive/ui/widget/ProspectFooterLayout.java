/*
 * A footer for the prospect home screen that shows a price, a caption and one button, each filled
 * from HomeScreenState. setExtraConfig hides any text view whose string is empty, and separately
 * chooses footer and button visibility. A button click is posted on the shared EventBus as a
 * FooterClickEvent tagged with this class as its source, so listeners react without holding a
 * reference to the layout.
 */
package it.allianz.bonusdrive.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseandroid.events.Event;
import com.baseandroid.events.EventBus;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.messaging.events.AppEvent;
import it.allianz.bonusdrive.messaging.events.ParcelableEvent;
import it.allianz.bonusdrive.model.HomeScreenState;

public class ProspectFooterLayout extends LinearLayout implements View.OnClickListener {

    private LinearLayout firstAccessFooter;
    private TextView priceText;
    private TextView lowerCaptionText;
    private Button footerButton;

    public ProspectFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProspectFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(getContext());
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.prospect_footer_layout, this, true);

        firstAccessFooter = findViewById(R.id.prospect_home_screen_first_access_footer);
        lowerCaptionText = findViewById(R.id.prospect_lower_caption_text);
        footerButton = findViewById(R.id.prospect_home_screen_normal_state_footer_button);
        priceText = findViewById(R.id.prospect_home_screen_price_text);
        footerButton.setOnClickListener(this);
    }

    /**
     * A null view is ignored. Empty or null text hides the view but leaves its previous text in
     * place, while non-empty text makes it visible and sets it.
     */
    private void bindText(TextView view, String text) {
        boolean isEmpty = TextUtils.isEmpty(text);
        if (null != view) {
            view.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (!isEmpty) {
                view.setText(text);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.prospect_home_screen_normal_state_footer_button) {
            AppEvent event = new FooterClickEvent();
            event.setSource(ProspectFooterLayout.class);
            EventBus.post(event);
        }
    }

    /**
     * A null state changes nothing. The subtitle goes to the price text, the title to the caption
     * and the message to the button label.
     */
    public void setExtraConfig(HomeScreenState state) {
        if (null != state) {
            bindText(priceText, state.getSubtitle());
            bindText(lowerCaptionText, state.getTitle());
            bindText(footerButton, state.getMessage());
            // The whole first-access footer follows the subtitle alone, so it is hidden whenever
            // there is no price text.
            firstAccessFooter.setVisibility(TextUtils.isEmpty(state.getSubtitle()) ? View.GONE : View.VISIBLE);
            // This runs after bindText, so the button mode decides the button's visibility even
            // when the message is present.
            footerButton.setVisibility(HomeScreenState.ButtonMode.ONE_BUTTON.equals(state.getButtons()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Carries no data of its own, and parcelling simply delegates to ParcelableEvent. The CREATOR
     * field is what Android uses to rebuild it from a Parcel.
     */
    @Event(type = Event.Type.UI)
    public static class FooterClickEvent extends ParcelableEvent {

        public static final Parcelable.Creator<FooterClickEvent> CREATOR = new Parcelable.Creator<FooterClickEvent>() {
            @Override
            public FooterClickEvent createFromParcel(Parcel source) {
                return new FooterClickEvent(source);
            }

            @Override
            public FooterClickEvent[] newArray(int size) {
                return new FooterClickEvent[size];
            }
        };

        public FooterClickEvent() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        protected FooterClickEvent(Parcel in) {
            super(in);
        }
    }
}
