/*
 * Shows a dialog with a title, one or two messages and a single button, filled from a DialogData
 * that newInstance stores in the fragment arguments. onCreateView reads that data and fills the
 * views through updateMessages and updateSecondMessage. If the data is flagged clickable,
 * configureSecondMessage makes the second message open ConfigurationActivity, and handleErrorCode
 * logs an analytics event for known codes. The button dismisses the dialog and then calls the
 * optional DismissListener. show adds the fragment with a commit that tolerates saved state.
 */
package it.allianz.bonusdrive.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.DialogData;
import it.allianz.bonusdrive.ui.settings.ConfigurationActivity;

public class SimpleTwoDialog extends AppCompatDialogFragment {

    public interface DismissListener {
        void onDismiss();
    }

    private TextView titleView;
    private TextView firstMessageView;
    private TextView secondMessageView;

    /**
     * Read from the arguments in onCreateView; if it stays null the helper methods all return
     * early, so the view fields are never used unset.
     */
    private DialogData info;

    //callback
    private DismissListener dismissListener;

    /**
     * The data goes into the arguments bundle so it survives fragment recreation; the
     * DismissListener is a plain field, so it is lost on recreation and must be set again.
     */
    public static SimpleTwoDialog newInstance(DialogData info) {
        final SimpleTwoDialog fragment = new SimpleTwoDialog();
        final Bundle args = new Bundle();
        args.putParcelable("SIMPLE_TWO_DIALOG_DATA_KEY", info);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here because window features must be set before the inflated view becomes the
        // dialog content.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        final View rootView = inflater.inflate(R.layout.fragment_simple_two_dialog, container, false);

        final Bundle arguments = getArguments();
        if (arguments != null)
            info = arguments.getParcelable("SIMPLE_TWO_DIALOG_DATA_KEY");

        // Without data the layout is returned with its default texts and no click listener on the
        // button.
        if (info == null) {
            return rootView;
        }

        // Initialize the views
        titleView = rootView.findViewById(R.id.simple_two_dialog_title);
        firstMessageView = rootView.findViewById(R.id.simple_two_dialog_first_message);
        secondMessageView = rootView.findViewById(R.id.simple_two_dialog_second_message);

        final Button button = rootView.findViewById(R.id.simple_two_dialog_button);

        // The view fields are assigned above, so these calls must come after the findViewById
        // lines.
        updateMessages(info.getCode());
        updateSecondMessage();

        configureSecondMessage();

        handleErrorCode(info.getCode());

        // The dialog is dismissed first, then the listener runs, so the listener sees the dialog
        // already closing.
        button.setOnClickListener(view -> {
            getDialog().dismiss();

            if (dismissListener != null)
                dismissListener.onDismiss();
        });

        return rootView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog appear even after the host saved its state; with
        // a null manager or an IllegalStateException the call silently shows nothing.
        if (manager != null) {
            try {
                final FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException ignored) { }
        }
    }

    private void updateMessages(String code){
        if (info == null)
            return;

        // A null code becomes the empty string because switching on a null String throws; it then
        // falls to the default branch.
        switch (code == null ? "" : code) {
            case "DATE_OF_BIRTH_NOT_MATCHING":
                titleView.setText(info.getTitle());
                // Every slash becomes a dot, e.g. "12/05/1980" is shown as "12.05.1980".
                firstMessageView.setText(info.getFirstMessage().replace("/","."));
                break;

            case "INFORMATION_DIALOG":
                titleView.setText(info.getTitle());
                firstMessageView.setText(info.getFirstMessage());
                break;

            default:
                // A resource id of 0 means unset; a non-zero id wins over the plain string, e.g.
                // titleResId set and title set shows the resource text.
                if(info.getTitleResId()!= 0) {
                    titleView.setText(info.getTitleResId());
                }
                else{
                    titleView.setText(info.getTitle());
                }

                if(info.getFirstMessageResId()!= 0) {
                    firstMessageView.setText(info.getFirstMessageResId());
                }
                else{
                    firstMessageView.setText(info.getFirstMessage());
                }
                break;
        }
    }

    private void updateSecondMessage(){
        if(info == null)
            return;

        // The view is hidden only when both sources are unset: no resource id and a null or empty
        // string.
        if (info.getSecondMessageResId() == 0 && TextUtils.isEmpty(info.getSecondMessage())){
            secondMessageView.setVisibility(View.GONE);
            return;
        }

        if(info.getSecondMessageResId() != 0 ) {
            secondMessageView.setText(info.getSecondMessageResId());
        }
        else {
            secondMessageView.setText(info.getSecondMessage());
        }


    }

    private void configureSecondMessage() {
        // Without the flag no listener is attached, so tapping the second message does nothing.
        if (info != null && info.isSecondMessageClickable()) {
            secondMessageView.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), ConfigurationActivity.class);
                startActivity(intent);
            });
        }
    }

    /**
     * Runs on every view creation, not on the button tap, so recreation logs again; codes outside
     * these six, such as INFORMATION_DIALOG, log nothing.
     */
    private void handleErrorCode(String errorCode) {
        if (errorCode == null)
            return;

        switch (errorCode) {
            case "DATE_OF_BIRTH_NOT_MATCHING":
                AnalyticsTracker.getInstance().trackBirthDateMismatchOk();
                break;
            case "DATE_OF_BIRTH_WRONG_FORMAT":
                AnalyticsTracker.getInstance().trackBirthDateErrorOk();
                break;
            case "PLATE_NOT_AVAILABLE":
                AnalyticsTracker.getInstance().trackPlateUnavailableOk();
                break;
            case "PLATE_NOT_RECOGNIZABLE":
                AnalyticsTracker.getInstance().trackPlateErrorOk();
                break;
            case "PLATE_UNIDENTIFIABLE":
                AnalyticsTracker.getInstance().trackPlateUnidentifiedOk();
                break;
            case "GENERIC_ERROR":
                AnalyticsTracker.getInstance().trackServiceUnavailableOk();
                break;
        }
    }
}
