/*
 * Shows the driving-parameter discounts for one monitoring period. onCreate binds and styles every
 * card, then asks MainController to fetch the quote with this activity as the DiscountCallback.
 * When the discounts arrive, onLoaded takes the second trip discount, fills the period message and
 * the distance cards, and starts a chained percentage animation for the total and the three
 * partial values. The detail buttons open the frozen driving-style and when-and-where screens, and
 * both back and home simply finish the activity.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PageSelection;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.ui.drivingparameters.drivingstyle.FrozenDrivingStyleActivity;
import it.allianz.bonusdrive.ui.drivingparameters.whenandwhere.FrozenWhenAndWhereActivity;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.NumberUtils;

import app.api.model.Discount;

import java.util.Date;

public class FrozenDrivingParametersActivity extends BaseActivity implements DiscountCallback {

    private DiscountTextView discountStatusText;

    private DrivingParametersInfoLayout drivingStyleInfo;
    private DrivingParametersInfoLayout whenAndWhereInfo;
    private DrivingParametersInfoLayout distanceInfo;

    private DrivingParametersDrivenDistanceInfoLayout drivenDistanceInfo;
    private DrivingParametersDrivenDistanceInfoLayout drivenDistanceTargetInfo;

    private TextView messageText;

    /**
     * The total is the plain sum of the three values. The total and driving-style animations start
     * together, when-and-where starts after driving style ends, and distance starts after
     * when-and-where. Each lasts 200 ms per point, e.g. values 5, 3 and 2 give a 2000 ms total
     * alongside a 1000 ms first bar, followed by 600 ms and then 400 ms.
     */
    private void animateIndicators(int drivingStyleValue, int whenAndWhereValue, int distanceValue) {
        int totalValue = drivingStyleValue + whenAndWhereValue + distanceValue;

        ObjectAnimator totalAnimator = DrivingAnimators.percentageAnimator(this.discountStatusText, totalValue, 200);

        ObjectAnimator drivingStyleAnimator = DrivingAnimators.percentageAnimator(this.drivingStyleInfo, drivingStyleValue, 200);
        ObjectAnimator whenAndWhereAnimator = DrivingAnimators.percentageAnimator(this.whenAndWhereInfo, whenAndWhereValue, 200);
        ObjectAnimator distanceAnimator = DrivingAnimators.percentageAnimator(this.distanceInfo, distanceValue, 200);

        AnimatorSet sideAnimatorSet = new AnimatorSet();
        sideAnimatorSet.play(totalAnimator).with(drivingStyleAnimator);
        sideAnimatorSet.play(whenAndWhereAnimator).after(drivingStyleAnimator);
        sideAnimatorSet.play(distanceAnimator).after(whenAndWhereAnimator);

        sideAnimatorSet.start();
    }

    /**
     * Both dates go through DateUtils.formatDateCet as day.month.two-digit-year and are inserted
     * into the period message in start, end order.
     */
    private void showMonitoringPeriod(Date startDate, Date endDate) {
        String dateFormat = "dd.MM.yy";

        this.messageText.setText(getApplicationContext().getResources().getString(R.string.driving_style_monitory_period_message, DateUtils.formatDateCet(startDate, dateFormat), DateUtils.formatDateCet(endDate, dateFormat)));
    }

    private void bindMessageText() {
        this.messageText = findViewById(R.id.driving_parameters_message_text_frozen);
    }

    /**
     * Passes two colour resources and the status label string to the badge before any value is
     * animated into it.
     */
    private void bindDiscountStatus() {
        this.discountStatusText = findViewById(R.id.driving_parameters_discount_status_text_frozen);
        this.discountStatusText.setStyle(R.color.allianz_blue, R.color.white, R.string.driving_parameters_discount_status_text);
    }

    private void bindDistanceInfo() {
        this.distanceInfo = findViewById(R.id.driving_parameters_distance_frozen);
        this.distanceInfo.setDrivingParameterInfo(DrivingParameterCardInfo.distanceInfo());
    }

    private void bindDrivenDistanceInfo() {
        this.drivenDistanceInfo = findViewById(R.id.driving_parameters_driven_distance_info);
        this.drivenDistanceInfo.bindInfo(DrivingParameterInfo.standardInfo(), true);
    }

    private void bindDrivingStyleInfo() {
        this.drivingStyleInfo = findViewById(R.id.driving_parameters_driving_style_frozen);
        this.drivingStyleInfo.setDrivingParameterInfo(DrivingParameterCardInfo.drivingStyleInfo());

        this.drivingStyleInfo.setDetailButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FrozenDrivingParametersActivity.this, FrozenDrivingStyleActivity.class);
                startActivity(intent);
            }
        });
    }

    private void bindDrivenDistanceTarget() {
        this.drivenDistanceTargetInfo = findViewById(R.id.driving_parameters_driven_distance_target);
        this.drivenDistanceTargetInfo.bindInfo(DrivingParameterInfo.ultraLightInfo(), true);
    }

    private void bindWhenAndWhereInfo() {
        this.whenAndWhereInfo = findViewById(R.id.driving_parameters_when_and_where_frozen);
        this.whenAndWhereInfo.setDrivingParameterInfo(DrivingParameterCardInfo.whenAndWhereInfo());

        this.whenAndWhereInfo.setDetailButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FrozenDrivingParametersActivity.this, FrozenWhenAndWhereActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Failures are only handed to BackendManager.handleCertificateError, so the cards keep the
     * state set during binding.
     */
    @Override
    public void onFailure(VolleyError errorInfo) {
        BackendManager.handleCertificateError(errorInfo);
    }

    /**
     * Needs at least two trip discounts and always reads index 1. With null or fewer entries,
     * nothing is filled and nothing is animated.
     */
    @Override
    public void onLoaded(DiscountProvider discountProvider) {
        Discount[] tripDiscounts = discountProvider.getTrips();

        if (tripDiscounts != null && tripDiscounts.length > 1) {
            Discount discount = tripDiscounts[1];

            int drivingStyleDiscount = discount.getSpeedAndHarshValueSum();
            // The when-and-where value is the "discountPAYD" sub-discount rounded to an int.
            int whenAndWhereDiscount = NumberUtils.roundToInt(discount.findSubDiscount("discountPAYD").value);

            showMonitoringPeriod(discount.startDate, discount.endDate);

            // The PageSelection built from this discount supplies the distance discount (its total
            // count), the reachable maximum, and the indicator values for both distance cards.
            PageSelection pageSelection = discountProvider.createDiscount(discount);
            int distanceDiscount = pageSelection.getTotalCount();

            this.drivenDistanceInfo.setIndicatorValues(pageSelection.defaultItem);
            this.distanceInfo.setMaximumReachableTarget(pageSelection.getLastIndex());

            int selectedIndex = pageSelection.getSelectedIndex();

            // A negative selected index leaves the target card and the target discount untouched.
            // A selection past the last entry puts the target card into its invalid state instead
            // of showing values.
            if (selectedIndex >= 0) {
                this.distanceInfo.setTargetDiscount(selectedIndex);

                if (pageSelection.isSelectionBeyondEnd()) {
                    this.drivenDistanceTargetInfo.showInvalidState();
                } else {
                    this.drivenDistanceTargetInfo.setIndicatorValues(pageSelection.selectedItem);
                }
            }

            // The animation runs whether or not a target was selected.
            animateIndicators(drivingStyleDiscount, whenAndWhereDiscount, distanceDiscount);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frozen_driving_parameters);

        setSupportActionBar((Toolbar) findViewById(R.id.frozen_driving_parameters_toolbar));
        setupActionBar(R.string.toolbar_frozen_driving_parameters_title, true);

        bindDiscountStatus();
        bindMessageText();
        bindDrivingStyleInfo();
        bindWhenAndWhereInfo();
        bindDistanceInfo();
        bindDrivenDistanceInfo();
        bindDrivenDistanceTarget();

        // Must come after the bind calls, because onLoaded writes straight into the bound views.
        MainController.getInstance().fetchQuote(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
