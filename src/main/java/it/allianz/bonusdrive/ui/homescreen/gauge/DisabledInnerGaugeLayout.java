/*
 * Fills the inner gauge for a disabled indicator without any animation. The distance text is set
 * once, and tapping the discount text opens a dialog whose button dials the agency phone taken
 * from the session's contract data.
 */
package it.allianz.bonusdrive.ui.homescreen.gauge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.model.DrivingIndicator;
import it.allianz.bonusdrive.ui.SimpleDialogBuilder;

@Deprecated
public class DisabledInnerGaugeLayout extends InnerGaugeLayout {
    public DisabledInnerGaugeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setHomeScreenData(DrivingIndicator data) {
        final TextView meterView = findViewById(R.id.distance_driven_text_view);

        final TextView discountTextView = findViewById(R.id.discount_text_view);

        discountTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is read when the user taps, not when the layout is filled, so
                // it comes from the session's contract data at that moment. It is captured as
                // final so the inner button listener can use it.
                final String agencyPhone = MainController.getInstance().getSession().getContractData().agency.phone;

                SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
                builder.setTitle(R.string.accident_info_popup_title);
                builder.setMessage(R.string.accident_info_popup_message);
                builder.setButtonText(R.string.accident_info_popup_button);
                builder.setOnButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExternalIntents.dialPhoneNumber(getContext(), agencyPhone);
                    }
                });
                builder.build().show();
            }
        });



        // Unlike the animated layouts, this sets the distance string directly from the raw
        // distance value. The animated layouts instead pass a locale-formatted string through
        // setDrivenDistance.
        meterView.setText(getContext().getString(R.string.gauge_active_distance_driven, data.getDistance()));

        setLastUpdateTextAndInfoButton(data);
    }
}
