/*
 * Shows the last screen of the activation flow. Its only action is the OK button, which asks the
 * host SmaasTestActivationActivity to open the profile and finish.
 */
package it.allianz.bonusdrive.ui.smaas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.allianz.bonusdrive.ProgressFragment;
import it.allianz.bonusdrive.R;

public class SmaasTestConfirmationFragment extends ProgressFragment implements View.OnClickListener {

    /**
     * Returns the host cast to SmaasTestActivationActivity, or null when the fragment is detached
     * or hosted by any other activity. Callers must therefore run while attached to that activity.
     */
    private SmaasTestActivationActivity getSmaasActivity(){
        if(getActivity() != null && getActivity() instanceof  SmaasTestActivationActivity)
            return (SmaasTestActivationActivity) getActivity();
        else
            return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smaas_test_activation_confirmation, container, false);
        view.findViewById(R.id.smaas_test_activation_confirmation_ok_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The id check means only the OK button triggers the navigation, even if this listener is
        // attached to other views.
        if(R.id.smaas_test_activation_confirmation_ok_button == v.getId())
            getSmaasActivity().openProfileAndFinish();
    }

    public static SmaasTestConfirmationFragment newInstance() {
        SmaasTestConfirmationFragment fragment = new SmaasTestConfirmationFragment();
        return fragment;
    }

}
