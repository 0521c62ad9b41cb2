/*
 * Installation tutorial built on TutorialBaseActivity's pager. It has five image pages followed by
 * LastItemTutorialFragment. The action bar shows back text, a title and a play icon that opens
 * VideoTutorialActivity; the icon is dropped on the last page. Back, from the hardware key or the
 * action bar, pops this activity's fragment back stack when it has entries and resets the toolbar;
 * otherwise it leaves normally.
 */
package it.allianz.bonusdrive.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.IntBounds;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;

import java.util.ArrayList;
import java.util.List;

public class InstallationTutorialActivity extends TutorialBaseActivity implements ActionBarListener {

    private FragmentManager fragmentManager;
    private ActionBarView actionBarView2;

    /**
     * False keeps the pager indicator visible on the last page and the bottom message hidden.
     */
    @Override
    protected boolean isMessageOnLastPage() {
        return false;
    }

    @Override
    protected List<Fragment> createPages() {
        List<Fragment> pages = new ArrayList<>();
        // IntBounds carries image, title, description and button text resources in that order. A
        // fourth value of 0 makes TutorialItemFragment hide its button.
        pages.add( TutorialItemFragment.newInstance( new IntBounds(
                R.drawable.img_installation_step1,
                R.string.installation_tutorial_first_title,
                R.string.installation_tutorial_first_description,
                0 ) ) );

        pages.add( TutorialItemFragment.newInstance( new IntBounds(
                R.drawable.img_installation_step2,
                R.string.installation_tutorial_second_title,
                R.string.installation_tutorial_second_description,
                0 ) ) );
        pages.add( TutorialItemFragment.newInstance( new IntBounds(
                R.drawable.img_installation_step3,
                R.string.installation_tutorial_third_title,
                R.string.installation_tutorial_third_description,
                0 ) ) );
        pages.add( TutorialItemFragment.newInstance( new IntBounds(
                R.drawable.img_installation_step4,
                R.string.installation_tutorial_fourth_title,
                R.string.installation_tutorial_fourth_description,
                0 ) ) );
        pages.add( TutorialItemFragment.newInstance( new IntBounds(
                R.drawable.img_installation_step5,
                R.string.installation_tutorial_fifth_title,
                R.string.installation_tutorial_fifth_description,
                0 ) ) );

        // Sixth and last page, so index 5 is the last position in onPageSelected.
        pages.add( new LastItemTutorialFragment() );

        return pages;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // getActionBarView only returns the view after super.onCreate has looked it up, so this
        // must follow that call.
        actionBarView2 = getActionBarView();
        actionBarView2.setColors( R.color.allianz_blue, R.color.white );
        actionBarView2.setOnActionBarClickLister( this );
        actionBarView2.setBackTextTitleAndRightImage(
                getString( R.string.installation_tutorial_back_button_actionbar ),
                getString( R.string.toolbar_installation_tutorial ),
                ContextCompat.getDrawable( this, R.drawable.ic_play ) );

        setupActionBar( R.string.toolbar_installation_tutorial, true );

        // Kept for goBack, which checks and pops this activity's back stack.
        fragmentManager = getSupportFragmentManager();

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // With back stack entries, back goes through fragmentManager.popBackStack() and resets the toolbar
        // title; otherwise the activity's normal back handling runs.
        if( fragmentManager.getBackStackEntryCount() != 0 ){
            fragmentManager.popBackStack();
            // After a pop, the toolbar takes this title and the drawer indicator is hidden.
            final int actionbarTitle = R.string.customer_login_regular_toolbar_title;
            final boolean drawerNavIndicatorVisible = false;
            setupActionBar( actionbarTitle, drawerNavIndicatorVisible );
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageSelected( int position ) {
        super.onPageSelected( position );
        // With six pages, position 5 satisfies position >= 5 and loses the play icon. Positions 0
        // to 4 get the icon back, which matters when the user swipes back from the last page.
        if( position >= pages.size() - 1 ){
            actionBarView2.setBackTextAndTitle(
                    getString( R.string.installation_tutorial_back_button_actionbar ),
                    getString( R.string.toolbar_installation_tutorial ) );
        } else {
            actionBarView2.setBackTextTitleAndRightImage(
                    getString( R.string.installation_tutorial_back_button_actionbar ),
                    getString( R.string.toolbar_installation_tutorial ),
                    ContextCompat.getDrawable( this, R.drawable.ic_play ) );
        }
    }

    @Override
    public void onBackClick() {
        goBack();
    }

    @Override
    public void onRightClick() {
        // Reached only from the play icon, which onPageSelected shows on every page except the
        // last.
        Intent intent = new Intent(this, VideoTutorialActivity.class);
        startActivity(intent);
    }
}
