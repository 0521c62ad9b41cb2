/*
 * Shows one introduction page from a LevelIndicator passed in its arguments. On the page flagged
 * as last, it also shows the buttons that start customer or prospect login in the host activity.
 * onCreateView reads the arguments and fills the title, description and image, then onViewCreated
 * decides which of the description and buttons are visible. Clicks reach the host only when it is
 * an IntroductionTutorialActivity.
 */
package it.allianz.bonusdrive.ui.tutorial.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.LevelIndicator;
import it.allianz.bonusdrive.utilities.DateUtils;

@SuppressWarnings("FieldCanBeLocal")
public class IntroductionTutorialItemFragment extends Fragment implements View.OnClickListener {

    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;
    private Button prospectButton;
    private Button customerButton;
    private TextView betweenButtonText;
    private LevelIndicator tutorialData;

    private void bindViews(View rootView) {
        titleView = rootView.findViewById(R.id.introduction_tutorial_item_title);
        descriptionView = rootView.findViewById(R.id.introduction_tutorial_item_description);
        betweenButtonText = rootView.findViewById(R.id.introduction_tutorial_between_button);
        imageView = rootView.findViewById(R.id.introduction_tutorial_item_image);
        customerButton = rootView.findViewById(R.id.introduction_tutorial_item_customer_button);
        prospectButton = rootView.findViewById(R.id.introduction_tutorial_item_prospect_button);

        customerButton.setOnClickListener(this);
        prospectButton.setOnClickListener(this);
    }

    /**
     * Keeping the data in the arguments Bundle rather than in a field lets the framework restore
     * it when it recreates the fragment.
     */
    public static IntroductionTutorialItemFragment newInstance(LevelIndicator levelIndicator) {
        IntroductionTutorialItemFragment fragment = new IntroductionTutorialItemFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("tutorial_data", levelIndicator);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void updateButtonVisibility() {
        // For example, the first two pages built by the activity have the flag false, so they show
        // the description and no buttons. The third page hides the description and shows the
        // customer button.
        boolean lastPage = tutorialData != null && tutorialData.isEnabled();
        boolean afterShutdownDate = DateUtils.isAfterShutdownDate();

        descriptionView.setVisibility(lastPage ? View.GONE : View.VISIBLE);
        customerButton.setVisibility(lastPage ? View.VISIBLE : View.GONE);
        // After the shutdown date, the prospect button and its connecting text stay hidden even on
        // the last page, which leaves only the customer button.
        prospectButton.setVisibility(lastPage && !afterShutdownDate ? View.VISIBLE : View.GONE);
        betweenButtonText.setVisibility(lastPage && !afterShutdownDate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        FragmentActivity parentActivity = getActivity();
        // This check also covers a detached fragment: getActivity returns null, instanceof is
        // false, and the click is ignored.
        if (!(parentActivity instanceof IntroductionTutorialActivity)) return;

        IntroductionTutorialActivity introductionTutorialActivity = ((IntroductionTutorialActivity) parentActivity);

        switch (v.getId()) {
            case R.id.introduction_tutorial_item_customer_button:
                // Passes false for useTouchIdIfPossible, unlike the automatic launch from the
                // activity's onCreate.
                introductionTutorialActivity.openAuthentication(false);
                break;

            case R.id.introduction_tutorial_item_prospect_button:
                introductionTutorialActivity.openProspectLogin();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_introduction_tutorial_item, container, false);
        if (getArguments() != null) this.tutorialData = (LevelIndicator) getArguments().getParcelable("tutorial_data");
        // Without data the layout is returned unbound. onViewCreated then skips
        // updateButtonVisibility, whose views would still be unset.
        if (tutorialData == null) return rootView;

        bindViews(rootView);

        // Each getter's value is used as a resource ID: two string resources for the texts and one
        // drawable for the image.
        titleView.setText(tutorialData.getBrakingLevel());
        descriptionView.setText(tutorialData.getDistanceLevel());
        imageView.setImageResource(tutorialData.getSpeedLevel());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tutorialData != null) updateButtonVisibility();
    }
}
