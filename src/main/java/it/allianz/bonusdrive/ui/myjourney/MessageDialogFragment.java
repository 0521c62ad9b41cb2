/*
 * Shows a two-button message dialog whose texts come from a Parcelable DialogBuilder. The static
 * create methods fill a builder from string resources, and build() stores it in the fragment
 * arguments. onCreateView inflates the layout, wires both buttons to onClick and applies the
 * builder, hiding any view whose text is null or empty. Taps go to the TripActionCallback when one
 * is set; otherwise they dismiss the dialog. show() adds the fragment with a commit that tolerates
 * state loss.
 */
package it.allianz.bonusdrive.ui.myjourney;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.R;

public class MessageDialogFragment extends AppCompatDialogFragment implements View.OnClickListener{

    private TextView titleView;
    private TextView messageView;
    private TextView declineButton;
    private TextView acceptButton;
    /**
     * Held only in this field, not in the arguments, so a fragment recreated by the system has no
     * listener until one is set again.
     */
    private TripActionCallback listener;

    // ####################### CREATORS

    public static MessageDialogFragment.DialogBuilder createPrivacyModeNoDialog(Context context) {
        // Each create method returns an unbuilt builder, so callers can still change texts before
        // build().
        return populateFourButtonDialog(new DialogBuilder(), context,
                R.string.privacy_mode_message_no_title,
                R.string.privacy_mode_message_no_message,
                R.string.ok,
                R.string.show_settings);
    }

    public static MessageDialogFragment.DialogBuilder createPrivacyModeYesDialog(Context context) {
        return populateFourButtonDialog(new DialogBuilder(), context,
                R.string.privacy_mode_message_yes_title,
                R.string.privacy_mode_message_yes_message,
                R.string.ok,
                R.string.show_settings);
    }

    /**
     * No message is set, so the message view is hidden.
     */
    public static MessageDialogFragment.DialogBuilder createSelectPrivacyModeDialog(Context context) {
        return populateThreeButtonDialog(new DialogBuilder(), context,
                R.string.select_privacy_mode,
                R.string.privacy_mode_false,
                R.string.privacy_mode_true);
    }

    public static MessageDialogFragment.DialogBuilder createDeleteJourneyDialog(Context context) {
        return populateFourButtonDialog(new DialogBuilder(), context,
                R.string.delete_journey_alert_title,
                R.string.delete_journey_alert_msg,
                R.string.delete,
                R.string.cancel);
    }

    /**
     * Same title, message and button texts as createDeleteJourneyDialog.
     */
    public static MessageDialogFragment.DialogBuilder createDeleteJourneyAlertDialog(Context context) {
        return populateFourButtonDialog(new DialogBuilder(), context,
                R.string.delete_journey_alert_title,
                R.string.delete_journey_alert_msg,
                R.string.delete,
                R.string.cancel);
    }

    public static MessageDialogFragment.DialogBuilder createLocationUnavailableDialog(Context context) {
        return populateFourButtonDialog(new DialogBuilder(), context,
                R.string.not_location_available_title_dialog,
                R.string.not_location_available_message_dialog,
                R.string.not_location_available_confirm_dialog,
                R.string.not_location_available_decline_dialog);
    }

    public static MessageDialogFragment.DialogBuilder createLocationInterruptionDialog(Context context) {
        return populateFourButtonDialog(new DialogBuilder(), context,
                R.string.not_location_available_by_interruption_title_dialog,
                R.string.not_location_available_by_interruption_message_dialog,
                R.string.not_location_available_by_interruption_confirm_dialog,
                R.string.not_location_available_by_interruption_decline_dialog);
    }


    /**
     * The exit question fills the title slot; the message stays empty and is hidden.
     */
    public static MessageDialogFragment.DialogBuilder createConfirmExitDialog(Context context) {
        return populateThreeButtonDialog(new DialogBuilder(), context,
                R.string.confirm_exit_dialog_message,
                R.string.confirm_exit_dialog_yes,
                R.string.confirm_exit_dialog_no);
    }
    public static MessageDialogFragment.DialogBuilder createActivateNotificationsDialog(Context context) {
        return populateFourButtonDialog(new DialogBuilder(), context,
                R.string.popup_activate_notifications_title,
                R.string.popup_activate_notifications_text,
                R.string.popup_activate_notifications_yes,
                R.string.popup_activate_notifications_no);
    }

    public static MessageDialogFragment.DialogBuilder createWifiUnavailableDialog(Context context){
        return populateFourButtonDialog(new DialogBuilder(), context,
                R.string.not_wifi_available_title_dialog,
                R.string.not_wifi_available_message_dialog,
                R.string.not_wifi_available_confirm_dialog,
                R.string.not_wifi_available_decline_dialog);
    }

    public static MessageDialogFragment.DialogBuilder createWifiInterruptionDialog(Context context){
        return populateFourButtonDialog(new DialogBuilder(), context,
                R.string.not_wifi_available_by_interruption_title_dialog,
                R.string.not_wifi_available_by_interruption_message_dialog,
                R.string.not_wifi_available_by_interruption_confirm_dialog,
                R.string.not_wifi_available_by_interruption_decline_dialog);
    }

    /**
     * Resolves all four texts from resource ids; getString throws Resources.NotFoundException for
     * an unknown id. Returns the same builder instance.
     */
    private static DialogBuilder populateFourButtonDialog(DialogBuilder dialogBuilder, Context context,
                                                          int titleResId,
                                                          int messageResId,
                                                          int acceptButtonResId,
                                                          int declineButtonResId) {
        dialogBuilder.setTitle(context.getString(titleResId));
        dialogBuilder.setMessage(context.getString(messageResId));
        dialogBuilder.setAcceptText(context.getString(acceptButtonResId));
        dialogBuilder.setDeclineText(context.getString(declineButtonResId));
        return dialogBuilder;
    }

    /**
     * Like populateFourButtonDialog but without a message; a message already on the builder is
     * kept.
     */
    private static DialogBuilder populateThreeButtonDialog(DialogBuilder dialogBuilder, Context context,
                                                           int titleResId,
                                                           int acceptButtonResId,
                                                           int declineButtonResId) {
        dialogBuilder.setTitle(context.getString(titleResId));
        dialogBuilder.setAcceptText(context.getString(acceptButtonResId));
        dialogBuilder.setDeclineText(context.getString(declineButtonResId));
        return dialogBuilder;
    }

    // #################### USING THE DIALOG FRAGMENT

    private static MessageDialogFragment newInstance(DialogBuilder builder) {
        // The builder travels as a Parcelable argument, so the fragment manager can restore it on
        // recreation; the key must match the one read in onCreateView.
        Bundle args = new Bundle();
        args.putParcelable("key_dialog_builder", builder);

        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setTextOrHide(TextView textView, String str) {
        // Never sets VISIBLE, so a view hidden by one call stays hidden even if a later call
        // supplies text.
        if (str == null || str.isEmpty()) {
            textView.setVisibility(View.GONE);
        }
        else {
            textView.setText(str);
        }
    }

    /**
     * Relies on the views found in onCreateView, so a non-null builder applied earlier throws a
     * NullPointerException. A null builder leaves the inflated texts as they are.
     */
    public void applyBuilder(DialogBuilder builder) {

        if (builder != null) {
            setTextOrHide(titleView, builder.title);
            setTextOrHide(messageView, builder.message);
            setTextOrHide(acceptButton, builder.acceptText);
            setTextOrHide(declineButton, builder.declineText);
        }
    }

    public void setListener(TripActionCallback listener) {
        this.listener = listener;
    }

    // ############################# IMPLEMENTING THE DIALOG FRAGMENT

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled. With a listener set, the dialog is not dismissed
        // here, so the callback must dismiss it if that is wanted.
        int viewId = v.getId();
        if(viewId == R.id.dialog_fragment_decline_button){
            if(listener != null){
                listener.onCancel();
            }else{
                dismiss();
            }

        }else{
            if(viewId == R.id.dialog_fragment_accept_button){
                if(listener != null){
                    listener.onConfirm();
                }else{
                    dismiss();
                }
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog; otherwise the title bar
        // is removed before the dialog's content is set.
        View view = inflater.inflate(R.layout.fragment_dialog_privacy_journey, container, false);
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        titleView = view.findViewById(R.id.dialog_fragment_title);
        messageView = view.findViewById(R.id.dialog_fragment_message);
        declineButton = view.findViewById(R.id.dialog_fragment_decline_button);
        acceptButton = view.findViewById(R.id.dialog_fragment_accept_button);

        declineButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        // Arguments are null only for fragments not made through build(); the layout texts then
        // show as inflated.
        if (getArguments() != null) {
            applyBuilder((DialogBuilder) getArguments().getParcelable("key_dialog_builder"));
        }

        return view;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {

        // Adds the fragment with commitAllowingStateLoss, so showing after onSaveInstanceState
        // does not throw. A null manager is ignored, and an IllegalStateException from the
        // transaction is swallowed silently.
        if (fragmentManager != null) {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
            catch (IllegalStateException ignored) {}
        }
    }

    // ########################### UTILITY CLASSES

    public static class DialogBuilder implements Parcelable {
        /**
         * Texts left null are hidden by setTextOrHide.
         */
        private String title;
        private String message;
        private String acceptText;
        private String declineText;

        public DialogBuilder() {
        }

        /**
         * Each call creates a new fragment carrying this builder.
         */
        public MessageDialogFragment build() {
            return MessageDialogFragment.newInstance(this);
        }

        public DialogBuilder setAcceptText(String acceptText) {
            this.acceptText = acceptText;
            return this;
        }

        public DialogBuilder setDeclineText(String declineText) {
            this.declineText = declineText;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in DialogBuilder(Parcel); writeString
            // accepts null, so unset texts round-trip as null.
            dest.writeString(this.title);
            dest.writeString(this.message);
            dest.writeString(this.acceptText);
            dest.writeString(this.declineText);
        }

        protected DialogBuilder(Parcel in) {
            this.title = in.readString();
            this.message = in.readString();
            this.acceptText = in.readString();
            this.declineText = in.readString();
        }

        /**
         * Required by Parcelable so getParcelable can rebuild the builder in onCreateView.
         */
        public static final Parcelable.Creator<DialogBuilder> CREATOR = new Parcelable.Creator<DialogBuilder>() {
            @Override
            public DialogBuilder createFromParcel(Parcel source) {
                return new DialogBuilder(source);
            }

            @Override
            public DialogBuilder[] newArray(int size) {
                return new DialogBuilder[size];
            }
        };
    }




}
