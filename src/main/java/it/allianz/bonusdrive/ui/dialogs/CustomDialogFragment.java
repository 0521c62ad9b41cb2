/*
 * A title-less dialog that shows a ParcelableTokenInfo passed in its arguments, using the code as
 * title, the name as message and the token as button text. Tapping the button dismisses the dialog
 * and then calls the DismissListener, if one is set. The listener is a plain field, so a
 * re-created fragment has none until setDismissListener is called again.
 */
package it.allianz.bonusdrive.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.ParcelableTokenInfo;

public class CustomDialogFragment extends AppCompatDialogFragment {
    public static CustomDialogFragment newInstance(ParcelableTokenInfo info) {
        CustomDialogFragment fragment = new CustomDialogFragment();

        Bundle args = new Bundle();
        // The info travels in the arguments, so it is restored with the fragment.
        args.putParcelable(CUSTOM_DIALOG_DATA_KEY, info);
        fragment.setArguments(args);

        return fragment;
    }

    private static final String CUSTOM_DIALOG_DATA_KEY = "CUSTOM_DIALOG_DATA_KEY";
    private ParcelableTokenInfo data;

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    private TextView titleView, messageView;
    private TextView actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_custom_dialog, container, false);

        if (getArguments() != null) {
            this.data = getArguments().getParcelable(CUSTOM_DIALOG_DATA_KEY);
        }

        // Without info the bare layout is returned and the button gets no listener, so tapping it
        // does not close the dialog.
        if (data == null) {
            return view;
        }

        titleView = view.findViewById(R.id.dialog_title);
        messageView = view.findViewById(R.id.dialog_message);
        actionButton = view.findViewById(R.id.dialog_button);

        titleView.setText(data.getCode());
        messageView.setText(data.getName());
        actionButton.setText(data.getToken());
        actionButton.setOnClickListener((final View v) -> {
            // Dismisses first, so the listener runs with the dialog already closing.
            getDialog().dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                // Adds with commitAllowingStateLoss and drops any IllegalStateException, so a late
                // show is silently skipped. Nothing happens for a null manager.
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException ignored) {}
        }
    }
}
