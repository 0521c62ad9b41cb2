/*
 * Hosts the password recovery flow in the recovery_password_activity container. onCreate adds
 * PasswordRecoveryFragment as the first back-stack entry. showSuccessDialog and showFailureDialog
 * replace it with a result fragment and push another entry. Back pops one entry while more than
 * one remains and otherwise leaves the activity.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.dialogs.recovery.FailureRecoveryFragment;
import it.allianz.bonusdrive.ui.dialogs.recovery.SuccessRecoveryFragment;
import androidx.core.content.ContextCompat;

public class PasswordRecoveryActivity extends BaseActivity implements ActionBarListener {

    private ActionBarView actionBar;
    private FragmentManager fragmentManager;

    /**
     * The initial form is itself a back-stack entry, so a count of 1 means the form is showing,
     * and back then closes the activity instead of leaving an empty container. Example: form plus
     * failure screen gives 2, so back pops to the form and restores the action bar through
     * setupActionBar.
     */
    private void goBack() {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 1) {
            fragmentManager.popBackStack();
            setupActionBar(R.string.toolbar_password_recovery_title, true);
        } else {
            super.onBackPressed();
            this.finish();
        }
    }

    @Override
    public void onBackClick() {
        goBack();
    }

    @Override
    public void onRightClick() {}

    /**
     * commitAllowingStateLoss lets this run even after the activity has saved its state, for
     * instance from a late result. In that case the transaction may be lost if the activity is
     * recreated.
     */
    public void showFailureDialog() {
        actionBar.setUpActionBar(getString(R.string.toolbar_password_recovery_title));
        Fragment failureRecoveryFragment = new FailureRecoveryFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.recovery_password_activity, failureRecoveryFragment, "PASSWORD_RECOVERY_FAILURE_DIALOG");
        fragmentTransaction.addToBackStack("PASSWORD_RECOVERY_FAILURE_DIALOG");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Uses the same replace-and-push pattern as the failure screen, so back returns to the
     * recovery form.
     */
    public void showSuccessDialog() {
        actionBar.setUpActionBar(getString(R.string.toolbar_password_recovery_title));
        Fragment successRecoveryFragment = new SuccessRecoveryFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.recovery_password_activity, successRecoveryFragment, "PASSWORD_RECOVERY_SUCCESS_DIALOG");
        fragmentTransaction.addToBackStack("PASSWORD_RECOVERY_SUCCESS_DIALOG");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);
        actionBar = findViewById(R.id.password_recovery_action_bar);
        actionBar.setColors(R.color.white, R.color.allianz_blue);
        actionBar.setOnActionBarClickLister(this);
        // goBack reads this cached manager, so it must be assigned before any back event can
        // arrive.
        fragmentManager = getSupportFragmentManager();
        actionBar.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.toolbar_password_recovery_title));
        Fragment passwordRecoveryFragment = new PasswordRecoveryFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Added with add rather than replace because the container starts empty. Putting it on the
        // back stack is what makes goBack's count start at 1.
        fragmentTransaction.add(R.id.recovery_password_activity, passwordRecoveryFragment, "PASSWORD_RECOVERY_FRAGMENT");
        fragmentTransaction.addToBackStack("PASSWORD_RECOVERY_FRAGMENT");
        fragmentTransaction.commit();
    }
}
