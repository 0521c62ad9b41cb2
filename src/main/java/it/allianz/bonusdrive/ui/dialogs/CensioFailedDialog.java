/*
 * A title-less dialog with a transparent window background that shows the layout for a failed
 * activation. Both its button and its close icon only dismiss it. It is registered with the event
 * bus between onResume and onPause. It is shown through its own show, which commits the add even
 * after the host has saved its state.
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

import it.allianz.bonusdrive.R;

public class CensioFailedDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private Button activationButton;
    private ImageView closeButton;

    @Override
    public void onClick(View view) {
        // Both ids fall through to the same dismissal, and other views are ignored.
        switch (view.getId()) {
            case R.id.smaas_test_censio_activativation_failed_button:
            case R.id.x_box_dialog_close_button:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the dialog gets its content view, because window features can only be
        // requested at that point.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Replaces the default dialog background so only the inflated layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.fragment_censio_activativation_failed_dialog, container, false);

        activationButton = view.findViewById(R.id.smaas_test_censio_activativation_failed_button);
        closeButton = view.findViewById(R.id.x_box_dialog_close_button);

        activationButton.setOnClickListener(this);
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
                // commitAllowingStateLoss lets the add go through after the host's state is saved.
                // An IllegalStateException thrown here is swallowed, so the dialog just does not
                // appear, and a null manager does nothing.
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException ignored) {}
        }
    }
}
