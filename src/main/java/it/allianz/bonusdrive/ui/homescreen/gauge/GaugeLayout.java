/*
 * Hosts the home-screen gauge by inflating a layout that holds the gauge widget, an inner content
 * view and a loading spinner. setConfig keeps the given DiscountIndicatorState, toggles loading
 * from its loaded flag, and hands the state to the widget and its indicator to the content view.
 * animateGauge plays a one-off sweep of the widget and runs a callback when the sweep ends.
 */
package it.allianz.bonusdrive.ui.homescreen.gauge;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.SpinKitView;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.DiscountIndicatorState;
import it.allianz.bonusdrive.ui.widget.GaugeContentView;
import it.allianz.bonusdrive.ui.widget.GaugeWidget;

public class GaugeLayout extends RelativeLayout {

    private GaugeWidget gaugeWidget;

    private GaugeContentView contentView;

    private SpinKitView loadingView;

    private DiscountIndicatorState config;

    public GaugeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing true attaches the inflated children to this layout, so the findViewById calls
        // below find them. This must run before any of the view fields is used.
        LayoutInflater.from(context).inflate(R.layout.gauge_layout, this, true);

        gaugeWidget = findViewById(R.id.gauge_view);
        contentView = findViewById(R.id.inner_gauge_layout);
        loadingView = findViewById(R.id.inner_layout_loading);
    }

    public void animateGauge(final Runnable runnable) {
        // Animates the widget's animationPercentage from its current value up to 100 and, through
        // one reverse repeat, back down. Each direction takes 1500 ms at linear speed, 3000 ms in
        // total.
        ObjectAnimator anim = ObjectAnimator.ofInt(gaugeWidget, "animationPercentage", 100);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(1);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1500);
        if (!anim.isRunning()) anim.start();
        anim.removeAllListeners();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runnable.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    public DiscountIndicatorState getConfig() {
        return config;
    }

    public void setConfig(DiscountIndicatorState config) {
        this.config = config;
        setLoading(!config.isLoaded());
        gaugeWidget.setConfig(config);
        contentView.setConfig(config.getIndicator());
    }

    /**
     * Exactly one of spinner and content is visible at a time; GONE also removes the hidden one
     * from layout.
     */
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        contentView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
