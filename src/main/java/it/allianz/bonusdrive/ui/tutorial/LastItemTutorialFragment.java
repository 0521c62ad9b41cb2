/*
 * Final tutorial page with two tap targets. The button opens VideoTutorialActivity, and tapping
 * the description dials the customer service number through ExternalIntents.
 */
package it.allianz.bonusdrive.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;

public class LastItemTutorialFragment  extends Fragment implements View.OnClickListener {


    /**
     * The public no-argument constructor is required so the framework can recreate the fragment.
     */
    public LastItemTutorialFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.fragment_last_item_installation_tutorial, container, false);

        Button button = view.findViewById( R.id.tutorial_button );
        TextView description = view.findViewById( R.id.first_description );

        button.setOnClickListener(this);
        description.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutorial_button
                ) {

            Intent intent = new Intent(getActivity(), VideoTutorialActivity.class);
            startActivity(intent);

        }
        // Separate checks on distinct ids, so at most one branch runs per tap.
        if( v.getId() == R.id.first_description ){
            ExternalIntents.dialPhoneNumber( getActivity(), getResources().getString( R.string.customer_service_phone_number ) );
        }
    }
}
