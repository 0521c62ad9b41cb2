/*
 * Hosts a swipeable introduction of two or three pages; the third page holds the entry points to
 * the customer and prospect login screens. Callers go through start or startWithLastPage, which
 * pass two boolean extras. onCreate reads these to decide how many pages to build, whether to jump
 * to the last one, and whether to check the session and open a login screen at once. Page
 * fragments call back into openAuthentication and openProspectLogin, and the pager reports page
 * changes to the indicator through onPageSelected.
 */
package it.allianz.bonusdrive.ui.tutorial.introduction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.FragmentListPagerAdapter;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.LevelIndicator;
import it.allianz.bonusdrive.model.UserData;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.authentication.bonusdrive.AuthenticationActivity;
import it.allianz.bonusdrive.ui.authentication.prospect.ProspectLoginActivity;
import it.allianz.bonusdrive.ui.tutorial.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntroductionTutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String INCLUDE_LAST_PAGE_KEY = "include_last_page";
    private static final String GO_TO_THE_LAST_PAGE_KEY = "go_to_the_last_page";

    private ViewPager viewPager;
    private PagerIndicator pagerIndicator;

    /**
     * Positions outside 0 to 2 send no analytics event.
     */
    private void trackPageView(int position) {
        switch(position) {
            case 0:
                AnalyticsTracker.showIntroduction01();
                break;
            case 1:
                AnalyticsTracker.showIntroduction02();
                break;
            case 2:
                AnalyticsTracker.showIntroduction03();
                break;
        }
    }

    /**
     * The third page is the only one built with the LevelIndicator flag true, which the item
     * fragment reads as the page that shows the login buttons. Without shouldAddLastPage the
     * tutorial has just two pages and no buttons.
     */
    private static List<Fragment> buildFragments(boolean shouldAddLastPage) {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(IntroductionTutorialItemFragment.newInstance(new LevelIndicator(R.drawable.img_tutorial_step1, R.string.introduction_tutorial_first_title, R.string.introduction_tutorial_first_description, false)));
        fragments.add(IntroductionTutorialItemFragment.newInstance(new LevelIndicator(R.drawable.img_tutorial_step2, R.string.introduction_tutorial_second_title, R.string.introduction_tutorial_second_description, false)));
        if(shouldAddLastPage)
            fragments.add(IntroductionTutorialItemFragment.newInstance(new LevelIndicator(R.drawable.img_tutorial_step3, R.string.introduction_tutorial_third_title, R.string.introduction_tutorial_third_description, true)));

        return fragments;
    }

    private void bindViews() {
        viewPager = findViewById(R.id.introduction_tutorial_viewpager);
        pagerIndicator = findViewById(R.id.pager_indicator);
    }

    private static void launch(Context context, boolean includeLastPage, boolean goToTheLastPage) {
        Intent intent = new Intent(context, IntroductionTutorialActivity.class);
        intent.putExtra(INCLUDE_LAST_PAGE_KEY, includeLastPage);
        intent.putExtra(GO_TO_THE_LAST_PAGE_KEY, goToTheLastPage);
        context.startActivity(intent);
    }

    /**
     * Always includes the third page; launchLogin only decides whether the pager opens on it.
     * Whether a login screen opens automatically in onCreate depends on the saved session, not on
     * this flag.
     */
    public static void startWithLastPage(Context context, boolean launchLogin) {
        launch(context, true, launchLogin);
    }

    /**
     * Builds only the first two pages, so onCreate neither tracks a page view nor opens any login
     * screen.
     */
    public static void start(Context callerContext) {
        launch(callerContext, false, false);
    }

    /**
     * useTouchIdIfPossible is true for the automatic launch from onCreate and false when the
     * customer button on the last page is tapped.
     */
    public void openAuthentication(boolean useTouchIdIfPossible) {
        AnalyticsTracker.trackIntroLoginTapped();
        AuthenticationActivity.startWithSavedAccount(this, useTouchIdIfPossible, false);
    }

    public void openProspectLogin() {
        AnalyticsTracker.trackIntroDiscoverTapped();
        startActivity(new Intent(this, ProspectLoginActivity.class));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_tutorial);

        // A missing extra defaults to true. An intent built without launch therefore behaves like
        // startWithLastPage with launchLogin false.
        boolean includeLastTutorialPage = getIntent().getBooleanExtra(INCLUDE_LAST_PAGE_KEY, true);
        boolean goToThePage = getIntent().getBooleanExtra(GO_TO_THE_LAST_PAGE_KEY, false);

        ActionBarView actionBarView = findViewById(R.id.introduction_tutorial_actionbar);
        actionBarView.setColors(R.color.allianz_blue, R.color.white);
        actionBarView.setUpActionBar(getString(R.string.toolbar_introduction_tutorial));

        bindViews();

        List<Fragment> fragments = buildFragments(includeLastTutorialPage);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        // The indicator receives the adapter's count, two or three, before the pager shows any
        // page.
        pagerIndicator.setNumberOfPages(adapter.getCount());
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps up to two pages on each side of the current one alive, so with at
        // most three pages no fragment is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        // Registered before the optional jump below, so that jump also reaches onPageSelected and
        // moves the indicator.
        viewPager.addOnPageChangeListener(this);

        // Only the initial page is tracked: index 2 (showIntroduction03) when jumping to the
        // last page, otherwise index 0. Page changes only move the indicator and are not tracked.
        if (includeLastTutorialPage) {
            if (goToThePage) viewPager.setCurrentItem(fragments.size() - 1);
            trackPageView(viewPager.getCurrentItem());
            // Runs only on first creation. After a configuration change the bundle is non-null, so
            // a login screen is not opened a second time.
            if (savedInstanceState == null) {
                UserData session = SessionManager.getInstance().getSession();
                // A logged-in customer account takes precedence over a logged-in prospect account.
                // With neither, the tutorial simply stays on screen.
                if (session.getAccountData() != null && session.getAccountData().isLoggedIn()) {
                    openAuthentication(true);
                } else if (session.getProspectAccountData() != null && session.getProspectAccountData().isLoggedIn()) {
                    openProspectLogin();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow closes the screen like back; any other item goes to the superclass.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        pagerIndicator.setCurrentPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
