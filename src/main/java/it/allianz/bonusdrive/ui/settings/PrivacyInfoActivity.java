/*
 * Hosts PrivacyInfoFragment, which loads and edits the consents, inside info_fragment_container
 * under a white action bar; this activity only sets up the bar and handles exits, with the bar's
 * back button and system back both finishing it.
 */
package it.allianz.bonusdrive.ui.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import androidx.core.content.ContextCompat;

/**
 * Activity class for PrivacyInfo
 */
@SuppressWarnings("WeakerAccess")
public class PrivacyInfoActivity extends BaseActivity implements ActionBarListener {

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
        setContentView(R.layout.activity_privacy_info);

        ActionBarView actionBarView = findViewById(R.id.privacy_actionbar);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        actionBarView.setOnActionBarClickLister(this);
        actionBarView.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.privacy_policy_activity_title));
        // The fragment is placed with replace, so a fragment already in the container is swapped
        // out rather than stacked under a second copy; the transaction is not added to the back
        // stack, so back closes the activity instead of popping the fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PrivacyInfoFragment privacyInfoFragment = new PrivacyInfoFragment();
        transaction.replace(R.id.info_fragment_container, privacyInfoFragment, "privacy_info_fragment");
        transaction.commit();

    }
}
