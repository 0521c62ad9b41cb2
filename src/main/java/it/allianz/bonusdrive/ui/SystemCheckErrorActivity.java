/*
 * Shows a system-check error screen whose texts and mode come from intent extras. onCreate binds
 * the views and click handlers, then applyIntentExtras fills them in. The blocking flag, read
 * again in onBackPressed and onClick, decides whether the user may leave the screen; the action
 * button instead opens EmergencyNumbersActivity, passing the flag on.
 */
package it.allianz.bonusdrive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;

public class SystemCheckErrorActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private TextView messageText;
	private Button actionButton;
	private ImageView closeButton;


	/**
	 * Any text missing or empty in the intent leaves the layout's default text in place.
	 */
	private void applyIntentExtras() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("SystemCheckErrorActivity.Extra.Title");
		String message = intent.getStringExtra("SystemCheckErrorActivity.Extra.Message");
		String buttonText = intent.getStringExtra("SystemCheckErrorActivity.Extra.ButtonText");
		boolean blocking = intent.getBooleanExtra("SystemCheckErrorActivity.Extra.IsBlocking ", false);
		if (!TextUtils.isEmpty(title))
			titleText.setText(title);
		if (!TextUtils.isEmpty(message))
			messageText.setText(message);
		if (!TextUtils.isEmpty(buttonText))
			actionButton.setText(buttonText);
		// A blocking error can't be closed; only the action button is offered
		closeButton.setVisibility(blocking?View.GONE:View.VISIBLE);
		actionButton.setVisibility(blocking?View.VISIBLE:View.GONE);
	}

	/**
	 * When blocking, the back press is swallowed and super is not called, so the activity stays
	 * open.
	 */
	@Override
	public void onBackPressed() {
		if(!getIntent().getBooleanExtra("SystemCheckErrorActivity.Extra.IsBlocking ", false))
			finish();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The action button opens the emergency numbers screen without finishing this activity.
		if(R.id.x_box_dialog_button == id)
			EmergencyNumbersActivity.launch(this, getIntent().getBooleanExtra("SystemCheckErrorActivity.Extra.IsBlocking ", false));
		else if(R.id.x_box_dialog_close_button == id)
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_check_error);

		titleText = findViewById(R.id.x_box_dialog_title);
		messageText = findViewById(R.id.x_box_dialog_message);
		actionButton = findViewById(R.id.x_box_dialog_button);
		closeButton = findViewById(R.id.x_box_dialog_close_button);

		actionButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// Runs last because applyIntentExtras writes to the views found just above.
		applyIntentExtras();
	}

}
