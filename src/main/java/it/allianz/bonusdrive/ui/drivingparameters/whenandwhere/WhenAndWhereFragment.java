/*
 * Shows how a trip's discount splits across time-of-day slots and road types. onCreateView reads a
 * flag from the arguments, binds a headline percentage and seven progress rows, then asks
 * MainController for the quote with this fragment as the DiscountCallback. When onLoaded runs, the
 * flag picks the last or the current trip, and the indicators of the "discountPAYD" sub-discount
 * are matched by key to rows. All rows are animated in one AnimatorSet together with the headline.
 * The flag also decides whether the last-update line is visible, and onFailure only forwards the
 * error, so the headline stays at the zero set during binding.
 */
package it.allianz.bonusdrive.ui.drivingparameters.whenandwhere;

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

import app.api.model.DiscountIndicator;
import app.api.model.SubDiscount;
import app.api.model.Discount;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.backend.BackendManager;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.discount.DiscountCallback;
import it.allianz.bonusdrive.discount.DiscountProvider;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.ui.drivingparameters.DiscountTextView;
import it.allianz.bonusdrive.ui.drivingparameters.DrivingAnimators;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class WhenAndWhereFragment extends Fragment implements DiscountCallback {
    private DiscountTextView discountText;
    private WhenAndWhereInfoLayout workdayDayLayout;
    private WhenAndWhereInfoLayout weekendDayLayout;
    private WhenAndWhereInfoLayout workdayNightLayout;
    private WhenAndWhereInfoLayout weekendNightLayout;
    private WhenAndWhereInfoLayout highwaysLayout;
    private WhenAndWhereInfoLayout roadsLayout;
    private WhenAndWhereInfoLayout urbanRoadsLayout;
    private TextView lastUpdateText;
    /**
     * Set from the arguments in onCreateView. True selects the last trip and keeps the last-update
     * text visible, and false selects the current trip and hides that text.
     */
    private boolean recently;

    private void bindDiscountText(View view) {
        discountText = view.findViewById(R.id.when_and_where_discount_text);
        discountText.setStyle(
                R.color.allianz_blue_light_background_discount_status,
                R.color.allianz_blue,
                R.string.when_and_where_discount_text);
        // Starts the headline at zero so it reads 0 until onLoaded animates it, and it stays there
        // if the fetch fails.
        discountText.setPercentage(0.0F);
    }

    private void bindWorkdayDayLayout(View view) {
        workdayDayLayout = (WhenAndWhereInfoLayout)
                view.findViewById(R.id.when_and_where_when_workday);
        workdayDayLayout.setDetail(WhenAndWhereSpec.workdayDay());
    }

    private void bindWeekendDayLayout(View view) {
        weekendDayLayout = (WhenAndWhereInfoLayout)
                view.findViewById(R.id.when_and_where_when_weekend_day);
        weekendDayLayout.setDetail(WhenAndWhereSpec.weekendDay());
    }

    private void bindWorkdayNightLayout(View view) {
        workdayNightLayout = (WhenAndWhereInfoLayout)
                view.findViewById(R.id.when_and_where_when_workday_night);
        workdayNightLayout.setDetail(WhenAndWhereSpec.workdayNight());
    }

    private void bindWeekendNightLayout(View view) {
        weekendNightLayout = (WhenAndWhereInfoLayout)
                view.findViewById(R.id.when_and_where_when_weekend_night);
        weekendNightLayout.setDetail(WhenAndWhereSpec.weekendNight());
    }

    private void bindHighwaysLayout(View view) {
        highwaysLayout = (WhenAndWhereInfoLayout)
                view.findViewById(R.id.when_and_where_where_highways);
        highwaysLayout.setDetail(WhenAndWhereSpec.highways());
    }

    private void bindRoadsLayout(View view) {
        roadsLayout = (WhenAndWhereInfoLayout)
                view.findViewById(R.id.when_and_where_where_roads);
        roadsLayout.setDetail(WhenAndWhereSpec.roads());
    }

    private void bindUrbanRoadsLayout(View view) {
        urbanRoadsLayout = (WhenAndWhereInfoLayout)
                view.findViewById(R.id.when_and_where_where_urban_roads);
        urbanRoadsLayout.setDetail(WhenAndWhereSpec.urbanRoads());
    }

    /**
     * Binds all four time-of-day rows, the workday rows as well as the weekend rows.
     */
    private void bindWeekendLayouts(View view) {
        bindWorkdayDayLayout(view);
        bindWeekendDayLayout(view);
        bindWorkdayNightLayout(view);
        bindWeekendNightLayout(view);
    }

    private void bindWhereLayouts(View view) {
        bindHighwaysLayout(view);
        bindRoadsLayout(view);
        bindUrbanRoadsLayout(view);
    }

    /**
     * Only hands the error to BackendManager and touches no view, so the rows and the headline
     * keep their initial state.
     */
    @Override
    public void onFailure(VolleyError error) {
        BackendManager.handleCertificateError(error);
    }

    @Override
    public void onLoaded(DiscountProvider provider) {
        // The response can arrive after the fragment has been detached; getResources below would
        // then throw, and the rows would belong to a discarded view.
        if (!isAdded()) {
            return;
        }
        Discount discount;
        // true: last trip. false: current trip.
        if (recently) {
            discount = provider.getLastTrip();
        } else {
            discount = provider.getCurrentTrip();
        }
        // Runs in both modes, even when the text was hidden because recently is false; the date
        // comes out in the dd.MM.yy pattern.
        lastUpdateText.setText(getResources()
                .getString(R.string.driving_parameters_date_message_recently, DateUtils.formatDateCet(discount.lastUpdate, "dd.MM.yy")));

        SubDiscount sub = discount.findSubDiscount("discountPAYD");
        List<Animator> animators = new ArrayList<Animator>();
        // Keys not listed below are ignored. A row whose key is absent gets no animator and keeps
        // its initial value. Every matched row gets 100 as the third argument of
        // percentageAnimator.
        for (DiscountIndicator indicator : sub.indicators) {
            switch (indicator.key) {
                case "kmCountry":
                    animators.add(DrivingAnimators.percentageAnimator(roadsLayout, indicator.value, 100));
                    break;
                case "kmCity":
                    animators.add(DrivingAnimators.percentageAnimator(urbanRoadsLayout, indicator.value, 100));
                    break;
                case "kmHighway":
                    animators.add(DrivingAnimators.percentageAnimator(highwaysLayout, indicator.value, 100));
                    break;
                case "kmWeekendDay":
                    animators.add(DrivingAnimators.percentageAnimator(weekendDayLayout, indicator.value, 100));
                    break;
                case "kmWeekendNight":
                    animators.add(DrivingAnimators.percentageAnimator(weekendNightLayout, indicator.value, 100));
                    break;
                case "kmWorkdayDay":
                    animators.add(DrivingAnimators.percentageAnimator(workdayDayLayout, indicator.value, 100));
                    break;
                case "kmWorkdayNight":
                    animators.add(DrivingAnimators.percentageAnimator(workdayNightLayout, indicator.value, 100));
                    break;
            }
        }
        // The headline is driven by the sub-discount total rounded to an int, with 200 as the
        // third argument rather than the 100 the rows use.
        ObjectAnimator mainDiscountAnimation = DrivingAnimators.percentageAnimator(
                discountText,
                NumberUtils.roundToInt(sub.value),
                200);
        AnimatorSet animatorSet = new AnimatorSet();
        // Tying each row animator to the headline with with() makes them all start together; seven
        // matching indicators give eight animators starting at once, and with no match only the
        // headline plays.
        animatorSet.play(mainDiscountAnimation);
        for (Animator animator : animators) {
            animatorSet.play(animator).with(mainDiscountAnimation);
        }

        animatorSet.start();
    }

    /**
     * Last-trip mode: onLoaded reads provider.getLastTrip() and the last-update text stays
     * visible.
     */
    public static WhenAndWhereFragment newRecentlyInstance(){
        return createWithFlag(true);
    }

    /**
     * Current-trip mode: onLoaded reads provider.getCurrentTrip() and the last-update text is
     * hidden.
     */
    public static WhenAndWhereFragment newInstance(){
        return createWithFlag(false);
    }

    /**
     * The flag goes into the arguments bundle under "recently_bundle_key", which onCreateView
     * reads back, so it survives the system re-creating the fragment.
     */
    private static WhenAndWhereFragment createWithFlag(boolean value) {
        WhenAndWhereFragment fragment = new WhenAndWhereFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("recently_bundle_key", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after recently has been read from the arguments, as onCreateView arranges, because
     * the visibility check at the end depends on it. Tapping the text opens the date-info dialog.
     */
    public void bindLastUpdateInfo(View layout) {
        lastUpdateText = layout.findViewById(R.id.last_update_info_text_view);
        lastUpdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XBoxDialog dialog = XBoxDialog.newDateInfoDialog(getActivity());
                dialog.show(getFragmentManager(), "dialog");
            }
        });
        if (!recently) {
            lastUpdateText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments set by newInstance or newRecentlyInstance, and is read first because
        // bindLastUpdateInfo depends on it.
        recently = getArguments().getBoolean("recently_bundle_key");
        View layout = inflater.inflate(R.layout.fragment_when_and_where_detail, container, false);
        bindDiscountText(layout);
        bindLastUpdateInfo(layout);
        bindWeekendLayouts(layout);
        bindWhereLayouts(layout);
        // The fetch starts only after every view field is bound, because onLoaded writes to those
        // fields.
        MainController.getInstance().fetchQuote(this);
        return layout;
    }
}
