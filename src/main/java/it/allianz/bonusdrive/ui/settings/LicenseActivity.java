/*
 * Shows the license layout under a white action bar with a blue back arrow, titled from
 * toolbar_license_title. The bar's back button and the system back key both go through
 * closeActivity, which just finishes, and the right action is ignored.
 */
package it.allianz.bonusdrive.ui.settings;

import android.os.Bundle;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import androidx.core.content.ContextCompat;

/**
 * Activity class for licence
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class LicenseActivity extends BaseActivity implements ActionBarListener {

    // Single exit point shared by both back paths.
    private void closeActivity() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackClick() {

        closeActivity();
    }

    @Override
    public void onBackPressed() {

        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        ActionBarView actionBarView = findViewById(R.id.license_actionbar);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        // This registration routes the bar's clicks to onBackClick and onRightClick.
        actionBarView.setOnActionBarClickLister(this);
        actionBarView.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.toolbar_license_title));

    }
}
