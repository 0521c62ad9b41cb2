/*
 * A title-less dialog explaining the journey map legend. When the view is created, the header and
 * the start, end, trace and completion captions are set from string resources, and the OK button
 * dismisses the dialog. It is shown through its own show, which commits the add even after the
 * host's state is saved.
 */
package it.allianz.bonusdrive.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.R;

public class JourneyLegendDialog extends AppCompatDialogFragment implements View.OnClickListener{

    private Button okButton;
    private TextView headerText;
    private TextView startTitle;
    private TextView endTitle;
    private TextView traceTitle;
    private TextView completeTitle;

    @Override
    public void onClick(View view) {
        // Only the OK button has this listener, and the id check keeps any other view from
        // dismissing the dialog if it is given this listener.
        if(view.getId() == R.id.journey_dialog_button){
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_for_legend_maps, container, false);

        headerText=view.findViewById(R.id.journey_header_text);
        startTitle=view.findViewById(R.id.journey_pin_start_title);
        endTitle=view.findViewById(R.id.journey_pin_end_titile);
        traceTitle=view.findViewById(R.id.journey_pin_trace_title);
        completeTitle=view.findViewById(R.id.journey_complete_title);
        okButton=view.findViewById(R.id.journey_dialog_button);

        // The texts are assigned here in code, so these resources override any text the layout
        // defines.
        headerText.setText(R.string.title_journey_description);
        startTitle.setText(R.string.start_journey_description);
        endTitle.setText(R.string.end_journey_description);
        traceTitle.setText(R.string.trace_journey_description);
        completeTitle.setText(R.string.final_journey_description);

        okButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                // Any IllegalStateException from the commit is swallowed, so the legend just does
                // not show. A null manager does nothing.
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException ignored) {}
        }
    }
}
