/*
 * Shows the when and where values of a past period, read only. onCreate binds seven info layouts
 * to their specs and then calls fetchQuote. onLoaded takes the second trip, writes its monitoring
 * period into the message and maps each discountPAYD indicator key to its layout. It then builds
 * one animator per layout plus one for the discount text and starts them together in a single
 * AnimatorSet. If fewer than two trips arrive, the layouts keep their bound specs, the discount
 * text stays at 0 and no period is shown.
 */
package it.allianz.bonusdrive.ui.drivingparameters.whenandwhere;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.api.model.Discount;
import app.api.model.DiscountIndicator;
import app.api.model.SubDiscount;

import com.android.volley.VolleyError;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.ui.drivingparameters.DiscountTextView;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingAnimators;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FrozenWhenAndWhereActivity extends BaseActivity implements DiscountCallback {
    private WhenAndWhereInfoLayout workdayDayLayout;
    private WhenAndWhereInfoLayout weekendDayLayout;
    private WhenAndWhereInfoLayout weekendNightLayout;
    private WhenAndWhereInfoLayout workdayNightLayout;
    private DiscountTextView discountTextView;
    private WhenAndWhereInfoLayout urbanRoadsLayout;
    private WhenAndWhereInfoLayout roadsLayout;
    private WhenAndWhereInfoLayout highwaysLayout;
    private TextView messageText;

    private void showMonitoringPeriod(Date start, Date end) {
        // Both dates are formatted the same way and filled into the template in start then end
        // order.
        String monitoringPeriodTemplate = getApplicationContext().getResources().getString(R.string.driving_style_monitory_period_message,
                DateUtils.formatLocalizedDate(start, 3), DateUtils.formatLocalizedDate(end, 3));
        messageText.setText(monitoringPeriodTemplate);
    }

    private void findMessageText() {
        messageText = findViewById(R.id.when_and_where_message_text_frozen);
    }

    private void bindHighways() {
        highwaysLayout = findViewById(R.id.when_and_where_where_highways);
        highwaysLayout.setDetail(WhenAndWhereSpec.highways());
    }

    private void bindRoads() {
        roadsLayout = findViewById(R.id.when_and_where_where_roads);
        roadsLayout.setDetail(WhenAndWhereSpec.roads());
    }

    private void bindUrbanRoads() {
        urbanRoadsLayout = findViewById(R.id.when_and_where_where_urban_roads);
        urbanRoadsLayout.setDetail(WhenAndWhereSpec.urbanRoads());
    }

    private void bindWeekendDay() {
        weekendDayLayout = findViewById(R.id.when_and_where_when_weekend_day);
        weekendDayLayout.setDetail(WhenAndWhereSpec.weekendDay());
    }

    private void bindWeekendNight() {
        weekendNightLayout = findViewById(R.id.when_and_where_when_weekend_night);
        weekendNightLayout.setDetail(WhenAndWhereSpec.weekendNight());
    }

    /**
     * The layout fields must be bound here before fetchQuote, since onLoaded writes into them.
     */
    private void bindWhenLayouts() {
        bindWorkday();
        bindWeekendDay();
        bindWorkdayNight();
        bindWeekendNight();
    }

    private void bindWhereLayouts() {
        bindHighways();
        bindRoads();
        bindUrbanRoads();
    }

    private void bindWorkday() {
        workdayDayLayout = findViewById(R.id.when_and_where_when_workday);
        workdayDayLayout.setDetail(WhenAndWhereSpec.workdayDay());
    }

    private void bindWorkdayNight() {
        workdayNightLayout = findViewById(R.id.when_and_where_when_workday_night);
        workdayNightLayout.setDetail(WhenAndWhereSpec.workdayNight());
    }

    private void setupDiscountText() {
        discountTextView = findViewById(R.id.when_and_where_discount_text);
        discountTextView.setStyle(R.color.allianz_blue, R.color.white, R.string.when_and_where_discount_text);
        // Stays at 0 until onLoaded animates in the period's value.
        discountTextView.setPercentage(0.0F);
    }

    @Override
    public void onFailure(VolleyError error) {
        BackendManager.handleCertificateError(error);
    }

    @Override
    public void onLoaded(DiscountProvider model) {
        Discount[] trips = model.getTrips();
        // The frozen values are taken from the second entry
        if (trips != null && trips.length > 1) {
            Discount lastTrip = trips[1];
            showMonitoringPeriod(lastTrip.startDate, lastTrip.endDate);
            SubDiscount discount = lastTrip.findSubDiscount("discountPAYD");
            List<Animator> animators = new ArrayList<>();
            // Keys not listed are skipped, and a layout with no matching indicator gets no
            // animator.
            for(DiscountIndicator indicator : discount.indicators){
                switch (indicator.key){
                    case "kmHighway":
                        animators.add(DrivingAnimators.percentageAnimator(highwaysLayout, indicator.value, 100));
                        break;
                    case "kmCountry":
                        animators.add(DrivingAnimators.percentageAnimator(roadsLayout, indicator.value, 100));
                        break;
                    case "kmCity":
                        animators.add(DrivingAnimators.percentageAnimator(urbanRoadsLayout, indicator.value, 100));
                        break;
                    case "kmWeekendDay":
                        animators.add(DrivingAnimators.percentageAnimator(weekendDayLayout, indicator.value, 100));
                        break;
                    case "kmWorkdayDay":
                        animators.add(DrivingAnimators.percentageAnimator(workdayDayLayout, indicator.value, 100));
                        break;
                    case "kmWorkdayNight":
                        animators.add(DrivingAnimators.percentageAnimator(workdayNightLayout, indicator.value, 100));
                        break;
                    case "kmWeekendNight":
                        animators.add(DrivingAnimators.percentageAnimator(weekendNightLayout, indicator.value, 100));
                        break;
                    default:
                        break;
                }
            }
            // The discount text is animated to the rounded value of the sub-discount.
            ObjectAnimator discountAnimator = DrivingAnimators.percentageAnimator(discountTextView, NumberUtils.roundToInt(discount.value), 200);
            AnimatorSet set = new AnimatorSet();
            // Playing each indicator animator with the discount animator makes them all start at
            // the same moment.
            set.play(discountAnimator);
            for(Animator animator : animators)
                set.play(animator).with(discountAnimator);
            set.start();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frozen_when_and_where);
        Toolbar toolbar = findViewById(R.id.frozen_when_and_where_toolbar);
        setSupportActionBar(toolbar);
        setupActionBar(R.string.toolbar_when_and_where_title, true);
        setupDiscountText();
        findMessageText();
        bindWhenLayouts();
        bindWhereLayouts();
        // Called after all views are bound, because onLoaded writes into them.
        MainController.getInstance().fetchQuote(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
