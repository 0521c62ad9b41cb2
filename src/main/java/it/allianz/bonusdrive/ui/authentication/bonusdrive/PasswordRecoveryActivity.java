package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import android.app.FragmentManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.p_2;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.dialogs.recovery.FailureRecoveryFragment;
import it.allianz.bonusdrive.ui.dialogs.recovery.SuccessRecoveryFragment;

public class PasswordRecoveryActivity extends BaseActivity implements ActionBarListener {

    private ActionBarView actionBar;
    private FragmentManager fragmentManager;

    /**
     * With more than one back-stack entry, back removes the top screen and restores the recovery
     * title. Otherwise the activity closes, so the first recovery fragment is never popped off
     * alone.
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
     * Each fragment tag is also used as its back-stack name, so a screen can be looked up by the
     * same string either way.
     */
    public void showFailureDialog() {
        actionBar.setUpActionBar(getString(R.string.toolbar_password_recovery_title));
        Fragment failureRecoveryFragment = new FailureRecoveryFragment();
        p_2 fragmentTransaction = T().a();
        fragmentTransaction.q(R.id.recovery_password_activity, failureRecoveryFragment, "PASSWORD_RECOVERY_FAILURE_DIALOG");
        fragmentTransaction.f("PASSWORD_RECOVERY_FAILURE_DIALOG");
        fragmentTransaction.i();
    }

    public void showSuccessDialog() {
        actionBar.setUpActionBar(getString(R.string.toolbar_password_recovery_title));
        Fragment successRecoveryFragment = new SuccessRecoveryFragment();
        p_2 fragmentTransaction = T().a();
        fragmentTransaction.q(R.id.recovery_password_activity, successRecoveryFragment, "PASSWORD_RECOVERY_SUCCESS_DIALOG");
        fragmentTransaction.f("PASSWORD_RECOVERY_SUCCESS_DIALOG");
        fragmentTransaction.i();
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
        fragmentManager = getFragmentManager();
        actionBar.setBackImageAndTitle(d.g.e.a.f(this, R.drawable.ic_back_blue), getString(R.string.toolbar_password_recovery_title));
        Fragment passwordRecoveryFragment = new PasswordRecoveryFragment();
        p_2 fragmentTransaction = T().a();
        // The initial fragment is put on the back stack too, which is why goBack compares the
        // count with 1 and not 0.
        fragmentTransaction.c(R.id.recovery_password_activity, passwordRecoveryFragment, "PASSWORD_RECOVERY_FRAGMENT");
        fragmentTransaction.f("PASSWORD_RECOVERY_FRAGMENT");
        fragmentTransaction.h();
    }
}
