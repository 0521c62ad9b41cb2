/*
 * Lets the user pick a target value on a seek bar and sends it to the discount model on confirm.
 * onCreate builds the views and makes two requests: fetchQuote ends in onLoaded, which fills the
 * state from the DiscountProvider, and fetchContractDetails ends in onSuccess. The seek bar
 * listener, updateIndicator and resetTarget all share targetPercentage, where -1 means no target
 * and 0 or more indexes indicatorValues. The loaded flag keeps seek bar moves from redrawing until
 * onLoaded has run. If MainController is not initialized, the screen opens AuthenticationActivity
 * instead and closes.
 */
package it.allianz.bonusdrive.ui.drivingparameters.targetdiscount;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.api.model.ContractDetails;
import app.api.model.Discount;
import app.api.model.SubDiscount;

import com.android.volley.VolleyError;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PageSelection;
import it.allianz.bonusdrive.callbacks.ResultCallback;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.model.DrivenDistanceIndicatorValues;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingParameterInfo;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingParameterProgressView;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingParametersDrivenDistanceInfoLayout;
import it.allianz.bonusdrive.ui.drivingparameters.OverlayTutorial;
import it.allianz.bonusdrive.utilities.NumberUtils;
import androidx.core.content.ContextCompat;

public class DistanceTargetActivity extends BaseActivity implements DiscountCallback, View.OnClickListener, ActionBarListener,
        ResultCallback<ContractDetails> {
    private DrivingParametersDrivenDistanceInfoLayout distanceInfoLayout;
    private DrivingParametersDrivenDistanceInfoLayout distanceTargetLayout;
    private DiscountProvider targetModel;
    private TextView discountText;
    private DrivingParameterProgressView progressView;
    /**
     * Set true only at the end of onLoaded, so seek bar moves made before then change only
     * targetPercentage and never read indicatorValues while it is still null.
     */
    private boolean loaded = false;
    private PageSelection targetState;
    private int percentage;
    /**
     * Starts at 5, so the bar first shows progress 50. Later it is -1 for no target, or an index
     * no larger than unreachablePercentage.
     */
    private int targetPercentage = 5;
    private int baseDiscount;
    private OverlayTutorial tutorialOverlay;
    /**
     * The highest target index that may be chosen, taken from getLastIndex; updateIndicator clamps
     * to it.
     */
    private int unreachablePercentage;
    private SeekBar seekBar;
    private Button confirmButton;
    private DrivenDistanceIndicatorValues[] indicatorValues;
    private ContractDetails targetResult;
    private int safeInsetTop;

    @Override
    public void onResultError() {
    }

    private void showTutorial() {
        tutorialOverlay.setSpots(distanceInfoLayout, progressView, seekBar, distanceTargetLayout, safeInsetTop);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tutorialOverlay.getLayoutParams();
        // The negative top margin lifts the overlay by the cutout inset, and the same inset goes
        // to setSpots; with no cutout both are 0.
        params.setMargins(0, -safeInsetTop, 0, 0);
        tutorialOverlay.setLayoutParams(params);
        // Indicator values go to the tutorial only for a target above 0; 0 and -1 both pass null.
        if (targetPercentage > 0 && indicatorValues != null && indicatorValues[targetPercentage] != null)
            tutorialOverlay.show(percentage, targetPercentage, indicatorValues[targetPercentage], targetResult, targetState);
        else
            tutorialOverlay.show(percentage, targetPercentage, null, targetResult, targetState);
    }

    private void setupSeekBar() {
        // Each seek bar step of 10 corresponds to one target percentage point
        seekBar.setProgress(targetPercentage * 10);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Rounds progress to the nearest step, e.g. 47 gives 4.7, which rounds to 5, and
                // 44 gives 4. updateIndicator then puts the bar back at target * 10, which passes
                // through this listener again with the same value.
                targetPercentage = Math.round(bar.getProgress() / 10.0f);
                if (loaded) updateIndicator();
            }
        });
    }

    /**
     * First puts the bar back at the middle, which goes through the seek bar listener. It then
     * clears the target and sends -1 to the model.
     */
    private void resetTarget() {
        seekBar.setProgress(50);
        // Overwrites the 5 that the listener just derived from progress 50.
        targetPercentage = -1;
        showDiscountText(" -");
        progressView.setTargetPercentage(targetPercentage);
        Discount current = targetModel.getCurrentTrip();
        targetModel.updateDiscount(targetPercentage, current);
        // With -1 this clears the target layout and disables confirm, while the bar stays at 50.
        updateIndicator();
    }

    private void showDiscountText(String string) {
        String s = getString(R.string.discount_target_discount_text, string);
        SpannableString ss1 = new SpannableString(s);
        // Bold the trailing value part of the text
        ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), s.length() - 3, s.length(), 0);
        discountText.setText(ss1);
    }

    private void updateIndicator() {
        if (targetPercentage < 0) {
            distanceTargetLayout.setIndicatorValues(null);
            confirmButton.setEnabled(false);
        } else {
            // Clamps the target, e.g. with unreachablePercentage 7 a target of 9 becomes 7 and the
            // bar snaps to 70.
            if (targetPercentage > unreachablePercentage)
                targetPercentage = unreachablePercentage;
            // Relies on onLoaded having set indicatorValues, which it does before its first call
            // here.
            DrivenDistanceIndicatorValues values = indicatorValues[this.targetPercentage];
            seekBar.setProgress(targetPercentage * 10);
            // The shown discount is the base plus the target, e.g. base 10 and target 3 give "13".
            showDiscountText(String.valueOf(baseDiscount + targetPercentage));
            distanceTargetLayout.setIndicatorValues(values);
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        BackendManager.handleCertificateError(error);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onSuccess(ContractDetails result) {
        // Kept only to be passed to the tutorial; it stays null until this reply arrives.
        targetResult = result;
    }

    @Override
    public void onLoaded(DiscountProvider model) {
        this.targetModel = model;
        Discount c = targetModel.getCurrentTrip();
        targetState = targetModel.createDiscount(c);
        // A selected index of 0 counts as no target, the same as a negative one.
        if (targetState.getSelectedIndex() <= 0) {
            targetPercentage = -1;
        } else {
            this.targetPercentage = targetState.getSelectedIndex();
            progressView.setTargetPercentage(targetPercentage);
        }
        SubDiscount od = c.findSubDiscount("discountPAYD");
        // The base discount is the speed and harsh sum plus the rounded value of the discountPAYD
        // sub-discount.
        baseDiscount = c.getSpeedAndHarshValueSum() + NumberUtils.roundToInt(od.value);
        unreachablePercentage = targetState.getLastIndex();
        percentage = targetState.getTotalCount();
        progressView.setPercentage(percentage);
        distanceInfoLayout.setIndicatorValues(targetState.getDefaultItem());
        // Must be set before updateIndicator runs below, since that method indexes this array.
        indicatorValues = targetState.items;
        updateIndicator();
        progressView.setUnreachablePercentage(unreachablePercentage);
        // A stored selection past the end is cleared through resetTarget, and the target layout is
        // marked invalid.
        if (targetState.isSelectionBeyondEnd()) {
            resetTarget();
            distanceTargetLayout.showInvalidState();
        }
        // Set last, so the setProgress calls made above do not run updateIndicator again through
        // the listener.
        loaded = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Display cutouts exist from API 28; on older versions safeInsetTop stays 0. The root
        // insets are read here because the window is attached by this point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = getWindow().getDecorView();
            DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();
            if (cutout != null)
                safeInsetTop = cutout.getSafeInsetTop();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.discount_target_button_to_tutorial) {
            showTutorial();
        } else if (view.getId() == R.id.discount_target_button_confirm) {
            Discount current = targetModel.getCurrentTrip();
            // Sends the current target as it stands. Confirm is disabled while the target is -1.
            targetModel.updateDiscount(targetPercentage, current);
            finish();
        } else if (view.getId() == R.id.discount_target_button_reset && targetModel != null) {
            resetTarget();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainController.isInitialized()) {
            setContentView(R.layout.activity_distance_target);
            ActionBarView actionBar = findViewById(R.id.distance_target_actionbar);
            actionBar.setColors(R.color.set_target_light_blue, R.color.white);
            actionBar.setOnActionBarClickLister(this);
            actionBar.setBackTextAndTitle(getString(R.string.action_bar_cancel), getString(R.string.toolbar_distance_target_title));
            distanceTargetLayout = findViewById(R.id.driving_parameters_driven_distance_target);
            distanceTargetLayout.setTextColor(R.color.set_target_blue);
            distanceTargetLayout.bindInfo(DrivingParameterInfo.ultraLightInfo(), false);
            distanceInfoLayout = findViewById(R.id.driving_parameters_driven_distance_info);
            distanceInfoLayout.setTextColor(R.color.allianz_blue);
            distanceInfoLayout.bindInfo(DrivingParameterInfo.standardInfo(), false);
            discountText = findViewById(R.id.discout_target_discount_text);
            discountText.setBackgroundResource(R.color.set_target_blue_light);
            discountText.setTextColor(ContextCompat.getColor(this, R.color.set_target_blue));
            showDiscountText(" -");
            tutorialOverlay = findViewById(R.id.overlay_tutorial);
            seekBar = findViewById(R.id.discount_target_seek_bar);
            setupSeekBar();
            progressView = findViewById(R.id.progress_view);
            findViewById(R.id.discount_target_button_to_tutorial).setOnClickListener(this);
            final Button reset = findViewById(R.id.discount_target_button_reset);
            reset.setOnClickListener(this);
            confirmButton = findViewById(R.id.discount_target_button_confirm);
            confirmButton.setOnClickListener(this);
            // fetchQuote leads to onLoaded. fetchContractDetails leads to onSuccess, which fills
            // targetResult for the tutorial; it stays null until that reply arrives.
            MainController.getInstance().fetchQuote(this);
            MainController.getInstance().getSession().fetchContractDetails(this);
        } else {
            startActivity(new Intent(this, AuthenticationActivity.class));
            finish();
        }
    }
}
