/*
 * Shows a discount breakdown for either the current trip or the last trip, chosen by the boolean
 * that newInstance stores in the arguments. onCreateView builds the views, disables the set-target
 * button and asks MainController to fetch the quote, passing this fragment as the
 * DiscountCallback. onLoaded keeps the DiscountProvider and redraws only if the fragment is
 * resumed, while onResume redraws whenever a provider is already present, so the screen is filled
 * whether the data arrives before or after resume. updateUi fills the date, the distance target
 * and the button label, then animates every percentage up from zero. isPaused blocks the error
 * popups while paused, and onPause ends any running animation.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.callbacks.PageSelection;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.ui.drivingparameters.drivingstyle.DrivingStyleActivity;
import it.allianz.bonusdrive.ui.drivingparameters.targetdiscount.DistanceTargetActivity;
import it.allianz.bonusdrive.ui.drivingparameters.whenandwhere.WhenAndWhereActivity;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.NumberUtils;

import app.api.model.Discount;
import timber.log.Timber;

public class DrivingParametersFragment extends Fragment implements DiscountCallback {

    private DrivingParametersDrivenDistanceInfoLayout drivenDistanceInfoLayout;

    private DrivingParametersInfoLayout drivingStyleLayout;
    /**
     * Null until onLoaded delivers it, which is why onResume checks it before calling updateUi.
     */
    private DiscountProvider presenter;
    private AnimatorSet animatorSet;
    private DiscountTextView discountTextView;
    private DrivingParametersInfoLayout distanceLayout;
    private DrivingParametersInfoLayout whenAndWhereLayout;
    private DrivingParametersDrivenDistanceInfoLayout drivenDistanceTargetLayout;
    private TextView lastUpdateTextView;
    private Button setTargetButton;
    /**
     * Read from the arguments in onCreateView; true selects the last trip, hides the set-target
     * button and keeps the last-update text visible.
     */
    private boolean isRecently;
    /**
     * True between onPause and onResume; showErrorPopup and showNotReachablePopup skip their
     * dialog while it is set.
     */
    private boolean isPaused;

    /**
     * Every value starts again from zero, so each updateUi run animates afresh. The discount text
     * runs together with the driving style card, the when-and-where card runs after driving style,
     * and the distance card runs after that. The text's target is the sum of the three values, so
     * 10, 5 and 3 animate it to 18. The set is kept in a field so onPause can end the most recent
     * one.
     */
    private void animateValues(int drivingStyleValue, int whenAndWhereValue, int distanceValue) {
        whenAndWhereLayout.setPercentage(0.0f);
        distanceLayout.setPercentage(0.0f);
        drivingStyleLayout.setPercentage(0.0f);
        discountTextView.setPercentage(0.0f);

        ObjectAnimator discountTextViewAnimator = DrivingAnimators.percentageAnimator(discountTextView, drivingStyleValue + whenAndWhereValue + distanceValue, 200);
        ObjectAnimator drivingStyleInfoLayoutAnimator = DrivingAnimators.percentageAnimator(drivingStyleLayout, drivingStyleValue, 200);
        ObjectAnimator whenWhereInfoLayoutAnimator = DrivingAnimators.percentageAnimator(whenAndWhereLayout, whenAndWhereValue, 200);
        ObjectAnimator distanceInfoLayoutAnimator = DrivingAnimators.percentageAnimator(distanceLayout, distanceValue, 200);
        animatorSet = new AnimatorSet();

        animatorSet.play(discountTextViewAnimator).with(drivingStyleInfoLayoutAnimator);
        animatorSet.play(whenWhereInfoLayoutAnimator).after(drivingStyleInfoLayoutAnimator);
        animatorSet.play(distanceInfoLayoutAnimator).after(whenWhereInfoLayoutAnimator);

        animatorSet.start();
    }

    /**
     * onCreateView reads the flag back under the same key, so the fragment must be created here
     * for getArguments to hold it.
     */
    public static DrivingParametersFragment newInstance(boolean isRecently) {
        DrivingParametersFragment drivingParameterFragment = new DrivingParametersFragment();
        Bundle args = new Bundle();
        args.putBoolean("recently_bundle_key", isRecently);
        drivingParameterFragment.setArguments(args);
        return drivingParameterFragment;
    }


    /**
     * Disabling also restores the insert label and dims the button to half opacity. Enabling
     * leaves the text alone, because updateUi sets the label straight after it enables the button.
     */
    private void setSetTargetButtonEnabled(boolean enabled) {
        if(enabled == false) {
            this.setTargetButton.setText(R.string.driving_parameters_set_target_insert_button);
            this.setTargetButton.setEnabled(false);
            this.setTargetButton.setAlpha(0.5f);
        } else {
            this.setTargetButton.setEnabled(true);
            this.setTargetButton.setAlpha(1.0f);
        }

    }

    /**
     * Looks up the same view as findSetTargetButton and adds the click handling. In the last-trip
     * view the button is removed from the layout.
     */
    private void setupSetTargetButton(View rootView) {
        Button button = rootView.findViewById(R.id.driving_parameters_button_set_target);

        if (isRecently) {
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty provider is checked before an error state, so with no discounts the
                // error popup wins even when an error is also present. Only when neither holds
                // does the target screen open.
                if (presenter.isEmpty()) {
                    showErrorPopup(new XBoxDialog.Config(
                            getString(R.string.set_target_error_dialog_title),
                            getString(R.string.set_target_error_dialog_message),
                            getString(R.string.set_target_error_dialog_button)));
                    Timber.d("show Popup");
                } else if(presenter.hasError()) {
                    showNotReachablePopup(new XBoxDialog.Config(
                            getString(R.string.set_target_not_reachable_dialog_title),
                            getString(R.string.set_target_not_reachable_dialog_message),
                            getString(R.string.set_target_not_reachable_dialog_button)));
                    Timber.d("show Popup");
                }else {
                    openDistanceTargetScreen();
                }
            }
        });
    }

    private void setupDiscountText(View rootView) {
        discountTextView = rootView.findViewById(R.id.driving_parameters_discount_text);
        discountTextView.setStyle(
                R.color.allianz_blue_light_background_discount_status,
                R.color.allianz_blue,
                R.string.driving_parameters_discount_status_text);
        // Starts at zero so that nothing is shown before animateValues runs.
        discountTextView.setPercentage(0.0f);
    }

    private void setupDistanceInfo(View rootView) {
        distanceLayout = rootView.findViewById(R.id.driving_parameters_distance);
        distanceLayout.setDrivingParameterInfo(DrivingParameterCardInfo.distanceInfo());
    }

    private void setupDrivenDistanceInfo(View rootView) {
        drivenDistanceInfoLayout = rootView.findViewById(R.id.driving_parameters_driven_distance_info);
        // The driven distance card uses the standard info, while the target card below uses the
        // ultra-light info.
        drivenDistanceInfoLayout.bindInfo(DrivingParameterInfo.standardInfo(), isRecently);
    }

    private void setupDrivingStyleInfo(View rootView) {
        drivingStyleLayout = rootView.findViewById(R.id.driving_parameters_driving_style);
        drivingStyleLayout.setDrivingParameterInfo(DrivingParameterCardInfo.drivingStyleInfo());
        drivingStyleLayout.setDetailButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DrivingStyleActivity.class);
                Bundle bundle = new Bundle();
                // Passes the view mode on to the detail screen under RECENTLY_SCREEN_KEY, so it
                // shows the same trip as this tab.
                if (isRecently) {
                    bundle.putBoolean("RECENTLY_SCREEN_KEY", true);
                } else {
                    bundle.putBoolean("RECENTLY_SCREEN_KEY", false);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void findSetTargetButton(View rootView) {
        setTargetButton = rootView.findViewById(R.id.driving_parameters_button_set_target);

    }

    private void setupDrivenDistanceTarget(View rootView) {
        drivenDistanceTargetLayout = rootView.findViewById(R.id.driving_parameters_driven_distance_target);
        drivenDistanceTargetLayout.bindInfo(DrivingParameterInfo.ultraLightInfo(), isRecently);
        // Stays hidden until updateUi finds a selected target or a target beyond the last
        // reachable one.
        drivenDistanceTargetLayout.setVisibility(View.INVISIBLE);
    }

    private void setupWhenAndWhereInfo(View rootView) {
        whenAndWhereLayout = rootView.findViewById(R.id.driving_parameters_when_and_where);
        whenAndWhereLayout.setDrivingParameterInfo(DrivingParameterCardInfo.whenAndWhereInfo());
        whenAndWhereLayout.setDetailButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WhenAndWhereActivity.class);
                Bundle bundle = new Bundle();
                if (isRecently) {
                    bundle.putBoolean("RECENTLY_SCREEN_KEY", true);
                } else {
                    bundle.putBoolean("RECENTLY_SCREEN_KEY", false);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog's button leads straight to the distance target screen, so a new target can be
     * chosen there.
     */
    private void showInvalidTargetPopup() {
        XBoxDialog.newInstance(
                new XBoxDialog.Config(
                        getString(R.string.invalid_target_popup_title),
                        getString(R.string.invalid_target_popup_message),
                        getString(R.string.invalid_target_popup_button)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Timber.d("On invalid target popup clicked");
                        openDistanceTargetScreen();
                    }
                })
                .show(getFragmentManager(), "Invalid target popup");
    }


    /**
     * The click listener adds no action of its own.
     */
    private void showErrorPopup(XBoxDialog.Config config) {

        if (isPaused == false) {
            XBoxDialog.newInstance(
                    config,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show(getFragmentManager(), "dialog");
        }

    }

    private void showNotReachablePopup(XBoxDialog.Config config) {

        if (isPaused == false) {
            XBoxDialog.newInstance(
                    config,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show(getFragmentManager(), "dialog");
        }

    }

    private void openDistanceTargetScreen() {
        startActivity(new Intent(getActivity(), DistanceTargetActivity.class));
    }

    /**
     * Requires presenter to be set; onLoaded and onResume both make sure of this before calling
     * it. The last trip is used in the last-trip view and the current trip otherwise.
     */
    private void updateUi() {
        Discount discount;
        if (isRecently) {
            discount = presenter.getLastTrip();
        } else {
            discount = presenter.getCurrentTrip();
        }

        // lastUpdate is formatted in CET with a two-digit day, month and year.
        lastUpdateTextView.setText(getResources()
                .getString(R.string.driving_parameters_date_message_recently, DateUtils
                        .formatDateCet(discount.lastUpdate, "dd.MM.yy")));

        // These three values feed animateValues in order: the speed-and-harsh sum goes to the
        // driving style card, the rounded "discountPAYD" sub-discount goes to when-and-where, and
        // the selection's total count goes to the distance card.
        int totalDiscount = discount.getSpeedAndHarshValueSum();
        int payd = NumberUtils.roundToInt(discount.findSubDiscount("discountPAYD").value);

        PageSelection selection = presenter.createDiscount(discount);

        int totalCount = selection.getTotalCount();
        int lastIndex = selection.getLastIndex();
        int selectedIndex = selection.getSelectedIndex();

        // The driven distance card shows the selection's default item. The distance card is capped
        // at the last index and marked at the selected index.
        drivenDistanceInfoLayout.setIndicatorValues(selection.defaultItem);
        distanceLayout.setMaximumReachableTarget(lastIndex);
        distanceLayout.setTargetDiscount(selectedIndex);
        setSetTargetButtonEnabled(true);

        // The insert label appears only when no item is selected but the index is non-zero. Every
        // other case, including index 0, gets the change label.
        if(((selection.selectedItem == null) && (selectedIndex != 0))) {
            setTargetButton.setText(R.string.driving_parameters_set_target_insert_button);
        } else {
            setTargetButton.setText(R.string.driving_parameters_set_target_change_button);
        }

        // An index past the end shows the invalid state and the invalid-target popup. A positive
        // index shows the selected item. Zero or below hides the target card.
        if (selection.isSelectionBeyondEnd()) {
            drivenDistanceTargetLayout.showInvalidState();
            showInvalidTargetPopup();
            drivenDistanceTargetLayout.setVisibility(View.VISIBLE);
        } else if (selectedIndex > 0) {
            drivenDistanceTargetLayout.setIndicatorValues(selection.selectedItem);
            drivenDistanceTargetLayout.setVisibility(View.VISIBLE);
        } else {
            drivenDistanceTargetLayout.setVisibility(View.INVISIBLE);
        }

        animateValues(totalDiscount, payd, totalCount);
    }

    /**
     * A failed fetch is only handed to the certificate error handling, so presenter and the views
     * keep their earlier state.
     */
    @Override
    public void onFailure(VolleyError info) {
        BackendManager.handleCertificateError(info);
    }

    /**
     * Tapping the date opens the date info dialog. The text is removed from the layout in the
     * total view.
     */
    public void setupLastUpdateText(View rootView) {

        lastUpdateTextView = rootView.findViewById(R.id.last_update_info_text_view);
        lastUpdateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XBoxDialog.newDateInfoDialog(
                        getActivity())
                        .show(getFragmentManager(), "dialog");
            }
        });
        if (!isRecently) {
            lastUpdateTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaded(DiscountProvider presenter) {
        this.presenter = presenter;
        // If the fragment is not resumed, the provider is kept and onResume draws it later.
        if (isResumed()) {
            updateUi();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Must come before the setup calls below, since several of them branch on isRecently.
        isRecently = getArguments().getBoolean("recently_bundle_key");
        View rootView = inflater.inflate(R.layout.fragment_driving_parameter, container, false);
        setupDiscountText(rootView);
        setupLastUpdateText(rootView);
        setupDrivingStyleInfo(rootView);
        setupWhenAndWhereInfo(rootView);
        setupDistanceInfo(rootView);
        setupDrivenDistanceInfo(rootView);
        setupDrivenDistanceTarget(rootView);

        // setTargetButton must be found before it can be disabled. The button stays disabled until
        // updateUi enables it.
        findSetTargetButton(rootView);
        setSetTargetButtonEnabled(false);

        // The views are set up before the fetch, so the callback can fill them whenever it
        // arrives.
        MainController.getInstance().fetchQuote(this);
        setupSetTargetButton(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (animatorSet != null) {
            // end() jumps each animation to its final value, so the numbers are complete when the
            // screen is shown again.
            animatorSet.end();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (presenter != null) {
            updateUi();
        }
    }

}
