/*
 * A compound view that inflates the banner layout into itself and fills its title, subtitle and
 * icon from a BannerData. Only the icon takes taps, and only when the data is clickable. A tap
 * passes the data's type to the listener set through setOnBannerClickListener.
 */
package it.allianz.bonusdrive.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.R;

public class Banner extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;
    private BannerClickListener clickListener;

    private BannerData bannerData;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the Banner itself the parent of the inflated layout, so the
        // lookups below search its children.
        LayoutInflater.from(getContext()).inflate(R.layout.location_banner_layout, this, true);
        titleView = findViewById(R.id.banner_title);
        subtitleView = findViewById(R.id.banner_sub_title);
        iconView = findViewById(R.id.banner_image);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.banner_image) {
            if (clickListener != null) {
                // bannerData is set before the icon gets this listener in setBannerData, so it is
                // not null here.
                clickListener.onBannerClick(bannerData.type);
            }
        }
    }

    public void setBannerData(BannerData data) {
        bannerData = data;
        titleView.setText(data.titleRes);
        subtitleView.setText(data.subtitleRes);
        iconView.setImageResource(data.iconRes);

        if (data.clickable) {
            iconView.setOnClickListener(this);
        } else {
            iconView.setOnClickListener(null);
            // setOnClickListener marks a View clickable even when given null, so this call is
            // needed to stop the icon from consuming taps.
            iconView.setClickable(false);
        }
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
    }
}
