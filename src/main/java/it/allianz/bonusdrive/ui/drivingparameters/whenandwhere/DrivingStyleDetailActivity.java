/*
 * Abstract screen that shows the tabs from createTabs in a ViewPager tied to a TabLayout. When the
 * intent's RECENTLY_SCREEN_KEY extra is true, it opens on the second tab.
 */
package it.allianz.bonusdrive.ui.drivingparameters.whenandwhere;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.FragmentTabsAdapter;
import it.allianz.bonusdrive.ui.TabItem;

import java.util.List;

public abstract class DrivingStyleDetailActivity extends BaseActivity {
    protected abstract List<TabItem> createTabs();

    private boolean isRecentlyScreen() {
        Bundle bundle = getIntent().getExtras();
        // A missing key reads as false, so the first tab is shown.
        return bundle.getBoolean("RECENTLY_SCREEN_KEY");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_style_detail);
        Toolbar toolbar = findViewById(R.id.driving_style_detail_toolbar);
        setSupportActionBar(toolbar);
        TabLayout tabs = findViewById(R.id.driving_style_detail_tab_layout);
        ViewPager viewPager = findViewById(R.id.driving_style_detail_view_pager);
        List<TabItem> items = createTabs();
        viewPager.setAdapter(new FragmentTabsAdapter(getSupportFragmentManager(), items));
        if (isRecentlyScreen()) {
            // Index 1 requires createTabs to return at least two tabs.
            viewPager.setCurrentItem(1);
        }
        // Linked after the adapter is set, so the tabs are built from the adapter's pages.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow closes the screen and reports the item as handled.
        if (id == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
