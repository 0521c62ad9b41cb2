/*
 * Base for tutorial activities. It inflates the shared layout, asks the subclass for page
 * fragments, and binds them to a ViewPager with a dot indicator. When isMessageOnLastPage returns
 * true, the last page shows the bottom message in place of the indicator. Subclasses must
 * implement createPages and isMessageOnLastPage and may override getMessageResId. pages and the
 * action bar view are usable once super.onCreate returns.
 */
package it.allianz.bonusdrive.ui.tutorial;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.FragmentListPagerAdapter;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;

import java.util.List;

public abstract class TutorialBaseActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    private PagerIndicator pagerIndicator;
    private TextView messageView;
    protected List<Fragment> pages;
    private ActionBarView actionBarView;

    protected abstract boolean isMessageOnLastPage();

    protected abstract List<Fragment> createPages();

    /**
     * Default 0 means no message; a positive resource id is shown as the bottom text.
     */
    int getMessageResId() {
        return 0;
    }


    public ActionBarView getActionBarView() {
        return actionBarView;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_tutorial );


        actionBarView = findViewById( R.id.installation_tutorial_actionbar );

        ViewPager viewPager = findViewById( R.id.pager_driving_parameters );
        messageView = findViewById( R.id.tutorial_message_bottom_textview );
        pagerIndicator = findViewById( R.id.pager_indicator );


        // Hidden at start; onPageSelected reveals it only on the last page when the subclass asks
        // for it.
        messageView.setVisibility( View.GONE );
        int messageResId = getMessageResId();
        if (messageResId > 0) {
            messageView.setText(messageResId);
        } else {
            messageView.setText("");
        }

        // Called from inside super.onCreate, so createPages cannot rely on fields a subclass sets
        // later in its own onCreate.
        pages = createPages();

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter( getSupportFragmentManager(), pages );

        pagerIndicator.setNumberOfPages( adapter.getCount() );
        pagerIndicator.setCurrentPage( 0 );

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setPageMargin((int) getResources().getDimension(R.dimen.tutorial_margin_page));
        // A limit equal to the page count keeps every page alive instead of recreating pages while
        // swiping.
        viewPager.setOffscreenPageLimit(pages.size());

        viewPager.setPageTransformer( false, new TutorialPageTransformer() );
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        pagerIndicator.setCurrentPage( position );

        // With six pages, position 5 satisfies position >= 5 and is treated as the last page.
        if ( position >= pages.size() - 1
                && isMessageOnLastPage() ) {
            pagerIndicator.setVisibility( View.GONE );
            messageView.setVisibility( View.VISIBLE );
        } else {
            pagerIndicator.setVisibility( View.VISIBLE );
            messageView.setVisibility( View.GONE );
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
