/*
 * Shows the intro for the find-my-car screen with a "don't show again" checkbox. The checkbox
 * value is saved only when the confirm button is pressed; the close icon dismisses without saving.
 * isIntroNeeded reads the stored flag. show is overridden to add the fragment with
 * commitAllowingStateLoss, and it shows nothing when the manager is null or the commit throws
 * IllegalStateException.
 */
package it.allianz.bonusdrive.ui.findmycar;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.PersistenceManager;

import timber.log.Timber;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FindMyCarIntroDialog extends AppCompatDialogFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Mirrors the checkbox and is false until the user ticks it.
     */
    private boolean notShowAgain;

    private void saveNotShowAgain(boolean notShowAgain) {
        PersistenceManager.saveNotShowAgainFindMyCarIntroDialog(notShowAgain);
    }

    public static boolean isIntroNeeded(Context context) {
        // The answer comes only from the flag stored by PersistenceManager.
        return PersistenceManager.shouldShowFindMyCarIntroDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean b) {
        Timber.d(String.valueOf(b));
        notShowAgain = b;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = null;
        switch (v.getId()) {
            case R.id.x_box_dialog_close_button:
                dialog = getDialog();
                dialog.dismiss();
                break;
            case R.id.find_my_car_confirm_intro_dialog_button:
                // Confirming always writes the current checkbox state, so confirming with the box
                // unticked stores false.
                saveNotShowAgain(notShowAgain);
                dialog = getDialog();
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the no-title style and the app's dialog
        // theme apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bonus_drive_dialog_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_my_car_intro_dialog, container, false);
        CheckBox notShowAgainCheckbox = view.findViewById(R.id.find_my_car_not_show_more_intro_dialog_checkbox);
        ImageView imageView = view.findViewById(R.id.x_box_dialog_close_button);
        notShowAgainCheckbox.setOnCheckedChangeListener(this);
        imageView.setOnClickListener(this);

        Button confirmButton = view.findViewById(R.id.find_my_car_confirm_intro_dialog_button);
        confirmButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                // Allowing state loss lets the dialog be added after the host saved its state, at
                // the cost of the add being lost if that state is restored.
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                // the dialog is not shown when the transaction cannot be committed
            }
        }
    }
}
