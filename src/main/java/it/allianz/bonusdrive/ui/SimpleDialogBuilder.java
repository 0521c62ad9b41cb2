/*
 * Builds a one-button dialog whose title, message and button text come from string resource ids.
 * The setters only store ids and an optional listener in fields, and build reads them at that
 * moment to fill a new Dialog, so setters called later do not change dialogs already built. The
 * three static factories preset ids for particular info popups and build at once. Pressing the
 * button always dismisses the dialog before any listener runs.
 */
package it.allianz.bonusdrive.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import it.allianz.bonusdrive.R;

public class SimpleDialogBuilder {

	private final Context context;
	/**
	 * These ids stay 0 until their setter runs, and build passes them straight to setText, so each
	 * should be set before build since 0 is not a valid resource id.
	 */
	private int titleResId;
	private int messageResId;
	private int buttonResId;

	private View.OnClickListener clickListener;

	public SimpleDialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Each factory leaves the listener null, so tapping the button only dismisses the dialog.
	 */
	public static Dialog gaugeUpdateInfoDialog(Context context) {
		SimpleDialogBuilder builder = new SimpleDialogBuilder(context);
		builder.setTitle(R.string.gauge_update_info_popup_title);
		builder.setMessage(R.string.gauge_update_info_popup_message);
		builder.setButtonText(R.string.gauge_update_info_popup_button);
		return builder.build();
	}

	public static Dialog tripsDetailInfoDialog(Context context) {
		SimpleDialogBuilder builder = new SimpleDialogBuilder(context);
		builder.setTitle(R.string.update_trips_detail_info_popup_title);
		builder.setMessage(R.string.update_trips_detail_info_popup_message);
		builder.setButtonText(R.string.update_trips_detail_info_popup_button);
		return builder.build();
	}

	public static Dialog tripsLayoutInfoDialog(Context context) {
		SimpleDialogBuilder builder = new SimpleDialogBuilder(context);
		builder.setTitle(R.string.update_trips_layout_info_popup_title);
		builder.setMessage(R.string.update_trips_layout_info_popup_message);
		builder.setButtonText(R.string.update_trips_layout_info_popup_button);
		return builder.build();
	}

	public Dialog build() {
		final Dialog dialog = new Dialog(context);
		// The window title is removed before setContentView, as Android needs window features
		// requested before content is set; the layout has its own title view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.simple_dialog);

		((TextView) dialog.findViewById(R.id.simple_dialog_title)).setText(titleResId);
		((TextView) dialog.findViewById(R.id.simple_dialog_message)).setText(messageResId);
		Button button = ((Button) dialog.findViewById(R.id.simple_dialog_button));
		button.setText(buttonResId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the listener runs while the dialog is already closing; it
				// receives the button view.
				dialog.dismiss();
				if (clickListener != null)
					clickListener.onClick(v);
			}
		});
		return dialog;
	}

	public SimpleDialogBuilder setOnButtonClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}

	public SimpleDialogBuilder setButtonText(int buttonResId) {
		this.buttonResId = buttonResId;
		return this;
	}

	public SimpleDialogBuilder setMessage(int messageResId) {
		this.messageResId = messageResId;
		return this;
	}

	public SimpleDialogBuilder setTitle(int titleResId) {
		this.titleResId = titleResId;
		return this;
	}
}
