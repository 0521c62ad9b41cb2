/*
 * Shows the prospect sign-in screen. It styles the action bar with a back arrow and a title,
 * listens for its clicks, and places ProspectRegistrationFragment in the main container. The
 * activity keeps no state of its own, and the fragment does all of the sign-in work.
 */
package it.allianz.bonusdrive.ui.authentication.prospect;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;

/**
 * Prospect sign-in with licence plate and birth date, the form of ProspectRegistrationFragment
 * under the screen's own action bar.
 */
public class ProspectLoginActivity extends BaseActivity implements ActionBarListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospect_login);

        ActionBarView actionBarView = findViewById(R.id.prospect_login_toolbar);
        actionBarView.setOnActionBarClickLister(this);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        actionBarView.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue),
                getString(R.string.prospect_login_toolbar_title));

        // Only on a fresh start. After recreation the fragment manager restores the fragment, and
        // replacing it again would throw away the restored instance and its typed input.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.prospect_login_main, new ProspectRegistrationFragment(), "main_fragment")
                    .commit();
        }
    }

    @Override
    public void onBackClick() {
        // Back leaves the sign-in screen.
        finish();
    }

    @Override
    public void onRightClick() {

    }
}
