/*
 * One tutorial page built from an IntBounds argument, giving image, title, description and an
 * optional button that finishes the host activity.
 */
package it.allianz.bonusdrive.ui.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.IntBounds;

public class TutorialItemFragment extends Fragment implements View.OnClickListener {

    private Button tutorialButton;

    /**
     * Stores the data under "tutorial_data", the key onCreateView reads back.
     */
    public static TutorialItemFragment newInstance( IntBounds data ) {
        TutorialItemFragment fragment = new TutorialItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tutorial_data", data);
        fragment.setArguments( bundle );
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Compares by reference with the button found in onCreateView.
        if (tutorialButton == v ){
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_item, container, false);
        IntBounds tutorialData = getArguments().getParcelable("tutorial_data");
        // Without data, the bare layout is returned and the button gets no listener.
        if (tutorialData == null) {
            return view;
        }

        ImageView imageView = view.findViewById(R.id.image);
        imageView.setImageResource(tutorialData.getFirst());

        TextView titleTextView = view.findViewById( R.id.title);
        TextView descriptionTextView = view.findViewById(R.id.description);

        titleTextView.setText(tutorialData.getSecond());
        descriptionTextView.setText(tutorialData.getThird());

        tutorialButton = view.findViewById( R.id.tutorial_button);
        tutorialButton.setOnClickListener( this );

        // A zero fourth value hides the button; any other value is used as its text resource and
        // shows it.
        int buttonTextResId = tutorialData.getFourth();
        if(buttonTextResId != 0) {
            tutorialButton.setText(buttonTextResId);
            tutorialButton.setVisibility(View.VISIBLE);
        }
        else{
            tutorialButton.setVisibility(View.GONE);
        }

        return view;
    }

}
