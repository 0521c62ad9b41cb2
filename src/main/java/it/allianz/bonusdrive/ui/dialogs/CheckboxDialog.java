/*
 * A full-screen popup that reads an HTML message, an OK button setup and an optional checkbox from
 * its arguments. Taps outside do not close it. When its view is destroyed, a ticked checkbox is
 * stored under the config id through PersistenceManager, and then the DismissCallback is told.
 */
package it.allianz.bonusdrive.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.PersistenceManager;

public class CheckboxDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateView and used as the key when the checkbox state is
     * saved.
     */
    private String configId;
    private AppCompatCheckBox checkBox;
    private DismissCallback dismissCallback;

    public interface DismissCallback {
        void onDismissed();
    }

    /**
     * Arguments survive re-creation, unlike fields set by setters. The keys here must match those
     * read in onCreateView.
     */
    public static CheckboxDialog newInstance(String configId, String message, boolean isCheckboxVisible) {
        CheckboxDialog dialog = new CheckboxDialog();
        Bundle args = new Bundle(3);
        args.putString("CONFIG.ID", configId);
        args.putString("CONFIG.MESSAGE", message);
        args.putBoolean("CONFIG.IS_SHOW_AGAIN_VISIBLE", isCheckboxVisible);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.dialog_w_chbox_button:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.bonus_drive_dialog_theme);
        // Re-created with its host, the popup reports to the new host that set its callback.
        if (savedInstanceState != null && getActivity() instanceof DismissCallback)
        {
            dismissCallback = (DismissCallback) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_popup_with_checkbox_dialog, container, false);

        Bundle arguments = getArguments();
        String message = null;
        // With no arguments the message stays null and the checkbox stays hidden, so only the
        // button shows.
        boolean isCheckboxVisible = false;
        if (arguments != null)
        {
            configId = arguments.getString("CONFIG.ID");
            message = arguments.getString("CONFIG.MESSAGE");
            isCheckboxVisible = arguments.getBoolean("CONFIG.IS_SHOW_AGAIN_VISIBLE");
        }

        AppCompatTextView messageTextView = view.findViewById(R.id.dialog_w_chbox_message);
        AppCompatButton confirmButton = view.findViewById(R.id.dialog_w_chbox_button);
        checkBox = view.findViewById(R.id.dialog_w_chbox_checkbox);

        if (TextUtils.isEmpty(message))
        {
            messageTextView.setVisibility(View.GONE);
        }
        else
        {
            // The message is parsed as HTML, so tags in it format the text instead of appearing
            // literally.
            messageTextView.setText(Html.fromHtml(message));
        }
        confirmButton.setOnClickListener(this);
        // GONE rather than INVISIBLE, so a hidden checkbox takes no space. onDestroyView checks
        // this visibility before saving.
        checkBox.setVisibility(isCheckboxVisible ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Only a visible, ticked checkbox is saved, so the stored value is always true. An
        // unticked box writes nothing and leaves any earlier value in place.
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
            PersistenceManager.savePopupStateForId(configId, checkBox.isChecked());
        }

        // Not while the fragment is re-created with its host, as the popup shows again then.
        if (dismissCallback != null && !requireActivity().isChangingConfigurations()) {
            dismissCallback.onDismissed();
        }

        // The callback runs after the checkbox state is saved and before the superclass tears the
        // view down.
        super.onDestroyView();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            if (window != null)
            {
                // Makes the window fill the screen in both directions. This is done in onStart
                // because the dialog window exists by then.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                             ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Outside taps are ignored, and the OK button calls dismiss.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
