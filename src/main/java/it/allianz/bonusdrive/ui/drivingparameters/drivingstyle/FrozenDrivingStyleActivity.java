/*
 * Activity showing driving-style statistics for the second entry of the discount trips, with a
 * short-format monitoring period, a discount percentage and two cursor sections. onCreate sets up
 * the toolbar and views and requests the data. onLoaded stores the speed-limit and harsh-event
 * sub-discounts in fields that the show methods read, then animates both cursors and the discount.
 */
package it.allianz.bonusdrive.ui.drivingparameters.drivingstyle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;

import app.api.model.Discount;
import app.api.model.SubDiscount;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.ui.drivingparameters.DiscountTextView;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingAnimators;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.DrivingStyleTips;
import it.allianz.bonusdrive.utilities.NumberUtils;

import java.text.DateFormat;
import java.util.Date;
import timber.log.Timber;

public class FrozenDrivingStyleActivity extends BaseActivity implements DiscountCallback {

	private DiscountTextView discountView;
	private DrivingStyleInfoLayout speedLimitLayout;
	private DrivingStyleInfoLayout harshEventsLayout;
	private TextView speedLimitFirstResult;
	private TextView speedLimitSecondResult;
	private TextView harshEventsFirstResult;
	private TextView harshEventsSecondResult;
	/**
	 * Speed-limit sub-discount of the trip shown, set in onLoaded before showSpeedLimitDetail
	 * reads it.
	 */
	private SubDiscount statistics;
	private SubDiscount harshEventsStatistics;
	private TextView monitoringPeriodText;

	
	/**
	 * Both dates use the short localized date format and are inserted into one string resource as
	 * start and end.
	 */
	private void setMonitoringPeriod(Date startDate, Date endDate) {
		Context context = getApplicationContext();
		String start = DateUtils.formatLocalizedDate(startDate, DateFormat.SHORT);
		String end = DateUtils.formatLocalizedDate(endDate, DateFormat.SHORT);
		String message = context.getResources().getString(R.string.driving_style_monitory_period_message, start, end);
		monitoringPeriodText.setText(message);
	}

	private void initHarshEventsView() {
		harshEventsLayout = findViewById(R.id.driving_style_detail_harsh_events);
		harshEventsFirstResult = harshEventsLayout.findViewById(R.id.driving_style_first_result_message);
		harshEventsSecondResult = harshEventsLayout.findViewById(R.id.driving_style_second_result_message);
		
		DrivingStyleDetail detail = DrivingStyleDetail.breakStyleDetail();
		harshEventsLayout.setDetail(detail);
	}

		private void initMessageView() {
		monitoringPeriodText = findViewById(R.id.driving_parameters_message_text_frozen);
	}

	private void initDiscountView() {
		discountView = findViewById(R.id.driving_style_detail_discount_text_view);
		// Uses different colours from the fragment's version of this view.
		discountView.setStyle(R.color.allianz_blue, R.color.white, R.string.driving_style_discount_text);
		discountView.setPercentage(0);
	}

	private void initSpeedLimitView() {
		speedLimitLayout = findViewById(R.id.driving_style_detail_speed_limit);
		speedLimitFirstResult = speedLimitLayout.findViewById(R.id.driving_style_first_result_message);
		speedLimitSecondResult = speedLimitLayout.findViewById(R.id.driving_style_second_result_message);
		
		DrivingStyleDetail detail = DrivingStyleDetail.speedLimitDetail();
		speedLimitLayout.setDetail(detail);
	}

	@Override
	public void onFailure(VolleyError error) {
		BackendManager.handleCertificateError(error);
	}

	public void showHarshEventsDetail() {
		// Needs harshEventsStatistics, which only onLoaded assigns, and is called from there.
		DrivingStyleTip tip = DrivingStyleTips.getHarshBrakingTip(getApplicationContext(), harshEventsStatistics.indicators[0].value);
		harshEventsFirstResult.setText(tip.getTitle());
		harshEventsSecondResult.setText(tip.getMessage());
	}

	/**
	 * Reads statistics, which onLoaded assigns just before calling this method.
	 */
	public void showSpeedLimitDetail() {
		DrivingStyleTip tip = DrivingStyleTips.getSpeedLimitTip(getApplicationContext(), statistics.indicators[0].value);
		speedLimitFirstResult.setText(tip.getTitle());
		speedLimitSecondResult.setText(tip.getMessage());
	}

	@Override
	public void onLoaded(DiscountProvider discount) {

		// If trips is null or has fewer than two entries, nothing is updated and the discount
		// stays at its initial 0.
		Discount[] trips = discount.getTrips();
		// the second period is read, so at least two are needed
		if (trips != null && trips.length > 1) {
			
			Discount lastTrip = trips[1];
			setMonitoringPeriod(lastTrip.startDate, lastTrip.endDate);

			statistics = lastTrip.findSubDiscount("discountSpeedLimits");
			// Linear scale over 16: a value of 8 gives 0.5. Values above 16 exceed 1, and
			// CursorView clamps them, while the layout's stored position keeps the raw value.
			float maxSpeedPosition = (float) (statistics.indicators[0].value / 16.0);
			Timber.d(statistics + " " + maxSpeedPosition);
			showSpeedLimitDetail();

			Animator startMaxSpeedAnimator = ObjectAnimator.ofFloat(speedLimitLayout, "position", maxSpeedPosition);
			startMaxSpeedAnimator.setDuration(1000L);

			SubDiscount harshBrake = lastTrip.findSubDiscount("discountHarshEvents");
			harshEventsStatistics = harshBrake;
			// Linear scale over 3: a value of 1.5 gives 0.5, and 6 gives 2, which the cursor
			// clamps to 1.
			float harhBrakePosition = (float) (harshBrake.indicators[0].value / 3.0);
			Timber.d(harshBrake + " " + harhBrakePosition);
			Animator startHarshBrakeAnimator = ObjectAnimator.ofFloat(harshEventsLayout, "position", harhBrakePosition);
			startHarshBrakeAnimator.setDuration(1000L);
			showHarshEventsDetail();

			// The target is the rounded sum of both statistics' value fields.
			ObjectAnimator discountedAnimator = DrivingAnimators.percentageAnimator(
					discountView,
					NumberUtils.roundToInt((statistics.value + harshBrake.value)),
					200);

			// The discount and speed-limit animations start together. The harsh-events cursor
			// follows once the one-second speed-limit animation ends.
			AnimatorSet set = new AnimatorSet();
			set.play(discountedAnimator);
			set.play(startMaxSpeedAnimator).with(discountedAnimator);
			set.play(startHarshBrakeAnimator).after(startMaxSpeedAnimator);
			set.start();
		}
	}

	@Override
	public void onBackPressed() {
		// Back simply closes this activity.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frozen_driving_style);
		
		Toolbar toolbar = findViewById(R.id.frozen_driving_style_toolbar);
        // The toolbar is made the support action bar before setupActionBar configures it.
        setSupportActionBar(toolbar);

		setupActionBar(R.string.toolbar_driving_style_title, true);
		
		initDiscountView();
		initMessageView();
		initSpeedLimitView();
		initHarshEventsView();

		// The data arrives later through onLoaded or onFailure.
		MainController.getInstance().fetchQuote(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem origin) {
		switch (origin.getItemId()) {
		// The toolbar's up button closes the activity, the same as back.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(origin);
		}
	}
}
