/*
 * Fragment that shows a discount percentage and two cursor sections, for speed limits and harsh
 * events, for either the last trip or the current trip. onCreateView reads the mode from the
 * arguments, looks up the views, and asks MainController for data with this fragment as callback.
 * onLoaded then fills in the tip texts and the last-update date. It then animates both cursors and
 * the discount together in a fixed order.
 */
package it.allianz.bonusdrive.ui.drivingparameters.drivingstyle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import app.api.model.Discount;
import app.api.model.SubDiscount;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.ui.drivingparameters.DiscountTextView;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingAnimators;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.DrivingStyleTips;
import it.allianz.bonusdrive.utilities.NumberUtils;
import timber.log.Timber;

public class DrivingStyleFragment extends Fragment implements DiscountCallback {

    /**
     * Width of one of the three equal bands that make up the speed-limit cursor range.
     */
    private static final float THIRD = 0.33f;

    private DiscountTextView discountView;
    private TextView lastUpdateText;
    private DrivingStyleInfoLayout speedLimitLayout;
    private DrivingStyleInfoLayout harshEventsLayout;
    private TextView speedLimitFirstResult;
    private TextView speedLimitSecondResult;
    private TextView harshEventsFirstResult;
    private TextView harshEventsSecondResult;
    private boolean recentlyMode = false;

    public static DrivingStyleFragment newRecentlyInstance() {
    	return newInstance(true);
    }
    public static DrivingStyleFragment newTotalInstance() {
    	return newInstance(false);
    }

    /**
     * The mode is passed as a fragment argument, which onCreateView reads back under the same key.
     */
    private static DrivingStyleFragment newInstance(boolean recently) {
        DrivingStyleFragment fragment = new DrivingStyleFragment();
        
        Bundle args = new Bundle();
        args.putBoolean("recently_bundle_key", recently);
        fragment.setArguments(args);
        
        return fragment;
	}
    
    /**
     * Maps the speed-limit value onto three bands, each THIRD wide. Values up to 3 scale into the
     * first band, 3 to 8 into the second, and 8 to 16 into the third. Examples: 1 gives 0, 2 gives
     * 0.22, 5 gives 0.33 + 2*0.33/5 = 0.462, 12 gives 0.66 + 4*0.33/8 = 0.825, 16 gives 0.99, and
     * anything above 16 gives 1.
     */
    private float speedLimitToProgress(double speedLimit) {
		if (speedLimit <= 1) {
			return 0f;
		} else if (speedLimit <= 3) {
			return ((float) speedLimit) * THIRD / 3;
		} else if (speedLimit <= 8) {
			return (float)
					(((float) (speedLimit - 3) * THIRD / 5.0) +
					(THIRD));
		} else if (speedLimit <= 16) {
			return (float)
					(((float) (speedLimit - 8) * THIRD / 8.0) +
					(THIRD * 2));
		} else {
			return 1;
		}
	}

	/**
	 * Places the cursor at a fixed point for each band: values above 0 up to 1 give 0.165, above 1
	 * up to 3 give 0.5, and above 3 give 0.825. Zero, negative values and NaN fail every test and
	 * return 0.
	 */
	private float harshEventsToProgress(double harshbrake) {
		if (harshbrake > 0 && harshbrake <= 1) {
			return 0.165f;
		} else if (harshbrake > 1 && harshbrake <= 3) {
			return 0.5f;
		} else if (harshbrake > 3) {
			return 0.825f;
		}
		return 0;
	}

    private void initHarshEventsView(View v) {
        harshEventsLayout = v.findViewById(R.id.driving_style_detail_harsh_events);
        harshEventsFirstResult = harshEventsLayout.findViewById(R.id.driving_style_first_result_message);
        harshEventsSecondResult = harshEventsLayout.findViewById(R.id.driving_style_second_result_message);
		
		DrivingStyleDetail detail = DrivingStyleDetail.breakStyleDetail();
		harshEventsLayout.setDetail(detail);
    }

    private void initDiscountView(View v) {
        discountView = v.findViewById(R.id.driving_style_detail_discount_text_view);
        discountView.setStyle(R.color.allianz_blue_light_background_discount_status, R.color.allianz_blue, R.string.driving_style_discount_text);
        discountView.setPercentage(0);
    }

    private void initSpeedLimitView(View v) {
		speedLimitLayout = v.findViewById(R.id.driving_style_detail_speed_limit);
        speedLimitFirstResult = speedLimitLayout.findViewById(R.id.driving_style_first_result_message);
        speedLimitSecondResult = speedLimitLayout.findViewById(R.id.driving_style_second_result_message);
		
		DrivingStyleDetail detail = DrivingStyleDetail.speedLimitDetail();
		speedLimitLayout.setDetail(detail);
	}

    @Override
    public void onFailure(VolleyError error) {
    	BackendManager.handleCertificateError(error);
    }
    
    /**
     * Tapping the date text opens a date-information dialog. In total mode the text is hidden,
     * although onLoaded still sets its content.
     */
    public void initLastUpdateView(View v) {
        lastUpdateText = v.findViewById(R.id.last_update_info_text_view);
        lastUpdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XBoxDialog dialog = XBoxDialog.newDateInfoDialog(getActivity());
                dialog.show(getFragmentManager(), "dialog");
            }
        });

        if (!recentlyMode) {
            lastUpdateText.setVisibility(View.GONE);
        }
    }

    public void updateHarshEventsText(double harshBrakeValue) {
    	Timber.d("Harsh slider value: %s", harshBrakeValue);
		DrivingStyleTip tip = DrivingStyleTips.getHarshBrakingTip(getActivity(), harshBrakeValue);
		harshEventsFirstResult.setText(tip.getTitle());
		harshEventsSecondResult.setText(tip.getMessage());
	}

	public void updateSpeedLimitText(double speedLimitValue) {
		DrivingStyleTip tip = DrivingStyleTips.getSpeedLimitTip(getActivity(), speedLimitValue);
		speedLimitFirstResult.setText(tip.getTitle());
		speedLimitSecondResult.setText(tip.getMessage());
	}

    /**
     * Called with the fetched data after fetchQuote. The isAdded check stops it from touching
     * resources and views once the fragment is no longer attached.
     */
    @Override
    public void onLoaded(DiscountProvider discount) {
        if (!isAdded()) {
            return;
        }
        Discount data;
        // Recent mode reads the last trip; total mode reads the current trip.
        if (recentlyMode) {
            data = discount.getLastTrip();
        } else {
            data = discount.getCurrentTrip();
        }
        
        lastUpdateText.setText(getResources().getString(R.string.driving_parameters_date_message_recently, DateUtils.formatDateCet(data.lastUpdate, "dd.MM.yy")));
        
        SubDiscount speedLimit = data.findSubDiscount("discountSpeedLimits");
        // Only the first indicator of each sub-discount drives the cursor and the tip text; the
        // array must have at least one entry.
        double speedLimitValue = speedLimit.indicators[0].value;
        float maxSpeedProgress = speedLimitToProgress(speedLimitValue);
		Timber.d(speedLimit + " " + maxSpeedProgress);
		updateSpeedLimitText(speedLimitValue);
        // ObjectAnimator drives the property through DrivingStyleInfoLayout's getPosition and
        // setPosition, moving the cursor over one second.
        Animator startMaxSpeedAnimator = ObjectAnimator.ofFloat(speedLimitLayout, "position", maxSpeedProgress);
        startMaxSpeedAnimator.setDuration(1000L);

        SubDiscount harshBrake = data.findSubDiscount("discountHarshEvents");
        double harshBrakeValue = harshBrake.indicators[0].value;
        float harhBrakeProgress =  harshEventsToProgress(harshBrakeValue);
		Timber.d(harshBrake + " " + harhBrakeProgress);
        Animator startHarshBrakeAnimator = ObjectAnimator.ofFloat(harshEventsLayout, "position", harhBrakeProgress);
        startHarshBrakeAnimator.setDuration(1000L);

        updateHarshEventsText(harshBrakeValue);

        // The target is the rounded sum of both statistics' value fields.
        ObjectAnimator discountedAnimator = DrivingAnimators.percentageAnimator(
                discountView,
                NumberUtils.roundToInt((speedLimit.value + harshBrake.value)),
                200);

		Timber.d("Speed Limit: " + speedLimit.value + " Harshbrake: " + harshBrake.value);
        
        // The discount and speed-limit animations start together. The harsh-events cursor starts
        // only after the one-second speed-limit animation ends.
        AnimatorSet set = new AnimatorSet();
        set.play(discountedAnimator);
        set.play(startMaxSpeedAnimator).with(discountedAnimator);
        set.play(startHarshBrakeAnimator).after(startMaxSpeedAnimator);
        set.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_driving_style_detail, container, false);

        Bundle args = getArguments();
        // The mode is read before the init calls because initLastUpdateView checks it.
        recentlyMode = args.getBoolean("recently_bundle_key");
        
        initDiscountView(v);
        initLastUpdateView(v);
        initSpeedLimitView(v);
        initHarshEventsView(v);

        // The result arrives later through onLoaded or onFailure.
        MainController.getInstance().fetchQuote(this);

        return v;
    }
}
