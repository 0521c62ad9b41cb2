/*
 * A banner that slides down from above its own position to report that the device is offline, with
 * a retry button whose click listener and visibility are set by the caller. It starts hidden, and
 * show() and hide() animate its vertical translation and switch its visibility at the matching end
 * of each animation.
 */
package it.allianz.bonusdrive.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.R;

public class OfflineView extends RelativeLayout {

    private TextView messageText;
    private ImageView retryButton;

    public OfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.widget_offline_view, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageText = findViewById(R.id.offline_view_text);
        retryButton = findViewById(R.id.offline_view_retry_button);
        setBackgroundColor(ContextCompat.getColor(context, R.color.offline_banner_bcg_color));

        int h = getResources().getDimensionPixelSize(R.dimen.offline_banner_horizontal_padding);
        int v = getResources().getDimensionPixelSize(R.dimen.offline_banner_vertical_padding);
        setPadding(h, v, h, v);

        // It starts out of layout and shifted up by its own height, the same position hide()
        // animates back to.
        setVisibility(View.GONE);
        setTranslationY(getSupposeViewHeight() * -1);
    }

    /*
    Falls back to measuring the view, and finally to the display height,
    while the view has not been laid out yet.
     */
    private int getSupposeViewHeight() {
        int height = getHeight();
        if (height == 0) {
            height = getMeasuredHeight();
        }

        if (height == 0) {
            measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            height = getMeasuredHeight();
        }

        // The display height is the last fallback, so the offset is never zero and the banner
        // starts off its resting position even before layout.
        if (height == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        }

        return height;
    }

    /**
     * It slides up by the banner's height and becomes GONE only when the animation ends, so it
     * stays visible while it moves.
     */
    public void hide() {
        animate()
            .translationY(getSupposeViewHeight() * -1)
            .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
            .setInterpolator(new AccelerateInterpolator())
            .withEndAction(() -> setVisibility(GONE))
            .start();
    }

    /**
     * It becomes VISIBLE when the animation starts and slides back to translation 0, its laid-out
     * position.
     */
    public void show() {
        animate()
            .translationY(0)
            .withStartAction(() -> setVisibility(VISIBLE))
            .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
            .setInterpolator(new AccelerateInterpolator())
            .start();
    }

    /**
     * retryButton is looked up during construction, so this can be called any time after the view
     * is inflated.
     */
    public void setOnRetryButtonListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setRetryButtonVisibility(int visibility) {
        retryButton.setVisibility(visibility);
    }
}
