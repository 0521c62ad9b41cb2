/*
 * Routes a notification tap. The incoming extras are forwarded as one bundle under
 * INCOMING_BUNDLE, and FROM is set to this class's simple name. The target is DialogActivity when
 * the application reports itself initialized, and SplashscreenActivity otherwise.
 */
package it.allianz.bonusdrive.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.ui.dialogs.DialogActivity;
import it.allianz.bonusdrive.ui.splashscreen.SplashscreenActivity;

/**
 * Termina subito dopo aver start di una nuova Activity
 */
public class PushNotificationProxyActivity extends AppCompatActivity
{
	private final static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(PushNotificationProxyActivity.class);


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intentNew = new Intent(PushNotificationProxyActivity.this, BonusDriveApplication.isInitialized() ? DialogActivity.class : SplashscreenActivity.class);
		intentNew.putExtra("FROM", PushNotificationProxyActivity.class.getSimpleName());
		// A tap that carries no extras stores a null bundle here.
		intentNew.putExtra("INCOMING_BUNDLE", getIntent().getExtras());
		startActivity(intentNew);
		finish();
	}
}
