/*
 * Hosts one LightUserFragment under a custom action bar. The system back button and the action
 * bar's back icon both go through closeScreen, which finishes the activity.
 */
package it.allianz.bonusdrive.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import androidx.core.content.ContextCompat;

public class LightUserActivity extends BaseActivity implements ActionBarListener
{

	@Override
	public void onBackPressed()
	{
		closeScreen();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_user);

		ActionBarView actionBar = findViewById(R.id.light_user_actionbar);
		actionBar.setColors(R.color.white, R.color.allianz_blue);
		actionBar.setOnActionBarClickLister(this);
		actionBar.setBackImageAndTitle(ContextCompat.getDrawable(LightUserActivity.this, R.drawable.ic_back_blue),
			getString(R.string.literegistration_screen_title));

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		LightUserFragment lightUserFragment = new LightUserFragment();
		// replace, with the tag "light_user_fragment", puts a new fragment into the container on
		// every onCreate, including when the activity is recreated.
		fragmentTransaction.replace(R.id.description_fragment_container, lightUserFragment, "light_user_fragment");
		fragmentTransaction.commit();
	}


	@Override
	public void onBackClick()
	{
		closeScreen();
	}


	@Override
	public void onRightClick()
	{
	}


	/**
	 * Single exit path shared by the back press and the back icon.
	 */
	private void closeScreen()
	{
		finish();
	}
}
