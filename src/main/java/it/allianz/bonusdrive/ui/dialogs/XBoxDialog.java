/*
 * Shows a dialog with an optional HTML title, message and action button plus a close control,
 * configured by a parcelable Config kept in the fragment arguments. The factory methods store the
 * content click listener and the close listener directly on the instance, outside the arguments,
 * so they do not survive recreation. onCreateView hides each element whose Config text is exactly
 * the empty string. It routes both the close control and the action button to onClick, which calls
 * the matching listener and then dismisses. Touching outside does not cancel it, and show commits
 * while tolerating saved state.
 */
package it.allianz.bonusdrive.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.R;

public class XBoxDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * writeToParcel and the Parcel constructor must keep the same field order, title, message,
     * buttonText; changing one without the other mixes the values up when the arguments are
     * restored.
     */
    public static class Config implements Parcelable {
        /**
         * Parcelable requires this CREATOR so the Config can be rebuilt from the arguments bundle.
         */
        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel source) {
                return new Config(source);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };

        public final String title;
        public final String message;
        public final String buttonText;

        public Config(String title, String message, String buttonText) {
            this.title = title;
            this.message = message;
            this.buttonText = buttonText;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.message);
            dest.writeString(this.buttonText);
        }

        Config(Parcel in) {
            this.title = in.readString();
            this.message = in.readString();
            this.buttonText = in.readString();
        }
    }

    public interface CloseListener {
        void onClose();
    }

    private View.OnClickListener contentClickListener;
    private CloseListener closeListener;

    /**
     * Same as newInstanceWithListeners with no close listener, so the close control only
     * dismisses.
     */
    public static XBoxDialog newInstance(Config config, View.OnClickListener contentClickListener) {
        return newInstanceWithListeners(config, contentClickListener, null);
    }

    public static XBoxDialog newInstanceWithListeners(
            Config config,
            View.OnClickListener contentClickListener,
            CloseListener closeListener) {
        final XBoxDialog newFragment = new XBoxDialog();

        final Bundle arguments = new Bundle();
        arguments.putParcelable("config", config);
        newFragment.setArguments(arguments);

        newFragment.setContentClickListener(contentClickListener);
        newFragment.setCloseListener(closeListener);

        return newFragment;
    }

    private void setContentClickListener(View.OnClickListener listener) {
        this.contentClickListener = listener;
    }

    /**
     * Creates the date information dialog.
     */
    public static XBoxDialog newDateInfoDialog(Context context) {
        // No content listener is passed, so the action button only dismisses the dialog.
        return XBoxDialog.newInstance(
                new Config(
                        context.getString(R.string.dialog_date_info_title),
                        context.getString(R.string.dialog_date_info_message),
                        context.getString(R.string.dialog_date_info_button)
                ),
                null
        );
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onClick(View v) {
        // The close control calls closeListener, and any other view calls contentClickListener;
        // only the action button is also registered here. In both cases the listener runs before
        // dismiss.
        if (v.getId() == R.id.x_box_dialog_close_button) {
            if (closeListener != null) {
                closeListener.onClose();
            }

            dismiss();
        }
        else {
            if (contentClickListener != null) {
                contentClickListener.onClick(v);
            }

            dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run in onCreate, before the dialog is built, for the style and theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.bonus_drive_dialog_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_x_box_dialog, container, false);

        // Without a Config the layout comes back unfilled and no view gets a click listener.
        final Config config = getArguments() != null ? (Config) getArguments().getParcelable("config") : null;
        if (config == null) {
            return rootView;
        }

        final TextView titleTextView = rootView.findViewById(R.id.x_box_dialog_title);
        final TextView messageTextView = rootView.findViewById(R.id.x_box_dialog_message);
        final View xButton = rootView.findViewById(R.id.x_box_dialog_close_button);
        Button dialogOKButton = rootView.findViewById(R.id.x_box_dialog_button);


        // Only the exact empty string hides a field; a blank " " is still shown. Html.fromHtml
        // renders markup such as <b> as formatting.
        if("".equals(config.title))
            titleTextView.setVisibility(View.GONE);
        else
            titleTextView.setText(Html.fromHtml(config.title));

        if("".equals(config.message))
            messageTextView.setVisibility(View.GONE);
        else
            messageTextView.setText(Html.fromHtml(config.message));

        // The close control always gets the listener, while the action button gets it only when it
        // has text.
        xButton.setOnClickListener(this);

        if("".equals(config.buttonText)){
            dialogOKButton.setVisibility(View.GONE);
        }
        else{
            dialogOKButton.setText(Html.fromHtml(config.buttonText));
            dialogOKButton.setOnClickListener(this);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here because getDialog() already exists once the view is created.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog show after the host saved its state; a null
        // manager or an IllegalStateException means nothing is shown.
        if (manager != null) {
            try {
                final FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException ignored) { }
        }
    }
}
