/*
 * A title-less confirmation dialog with a transparent window background and three controls. Cancel
 * and the close icon only dismiss it. Yes shows the host's progress indicator when the host is
 * SmaasTestTermsAndConditionsActivity, dismisses the dialog and posts a SmaasExitEvent on the
 * event bus. The dialog is registered with the bus while resumed and is shown through a show that
 * tolerates a saved host state.
 */
package it.allianz.bonusdrive.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baseandroid.events.EventBus;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.bus.events.SmaasExitEvent;
import it.allianz.bonusdrive.ui.smaas.SmaasTestTermsAndConditionsActivity;

public class ExitSmaasTestDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private Button yesButton;
    private Button cancelButton;
    private ImageView closeButton;

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.exit_smaas_test_cancel_button:
            case R.id.x_box_dialog_close_button:
                getDialog().dismiss();
                break;
            case R.id.exit_smaas_test_yes_button:
                // Any other host gets no progress indicator, but the dialog still dismisses and
                // posts the event.
                BaseActivity baseActivity = (getActivity() instanceof SmaasTestTermsAndConditionsActivity)
                        ? ((SmaasTestTermsAndConditionsActivity) getActivity()) : null;
                if (baseActivity != null) {
                    baseActivity.showProgress();
                }
                // Progress is shown first, so it is already visible when the dialog goes and the
                // event is posted.
                getDialog().dismiss();
                EventBus.post(new SmaasExitEvent());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the dialog receives its content view, which happens after this method
        // returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null)
        {
            // Replaces the default window background so only the inflated layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.fragment_exit_smaas_test_dialog, container, false);

        yesButton = view.findViewById(R.id.exit_smaas_test_yes_button);
        cancelButton = view.findViewById(R.id.exit_smaas_test_cancel_button);
        closeButton = view.findViewById(R.id.x_box_dialog_close_button);

        yesButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                // The add is committed even after state is saved, any IllegalStateException is
                // dropped and a null manager is ignored.
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException ignored) {}
        }
    }
}
