/*
 * Shows the consent and configuration layout under a white action bar with a blue back arrow; both
 * the bar's back button and the system back key finish the activity, and the bar's right action is
 * ignored.
 */
package it.allianz.bonusdrive.ui.settings;

import android.os.Bundle;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import androidx.core.content.ContextCompat;

/**
 * Activity class for consent and configuration
 */
@SuppressWarnings("WeakerAccess")
public class ConfigurationActivity extends BaseActivity implements ActionBarListener {

    @Override
    public void onBackClick() {

        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);

        ActionBarView actionBarView = findViewById(R.id.consent_and_configuration_actionbar);
        // Registering this activity as listener is what makes onBackClick and onRightClick fire
        // from the bar.
        actionBarView.setOnActionBarClickLister(this);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        actionBarView.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue),
                getString(R.string.consent_and_configuration_title));

    }
}
