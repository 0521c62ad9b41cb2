/*
 * Detail screen with two WhenAndWhereFragment tabs, total first and recently second. The recently
 * tab sits at index 1, the index the base class jumps to for RECENTLY_SCREEN_KEY. The
 * HomeHostCallbacks methods do nothing here.
 */
package it.allianz.bonusdrive.ui.drivingparameters.whenandwhere;

import android.os.Bundle;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.TabItem;
import it.allianz.bonusdrive.ui.homescreen.HomeHostCallbacks;

import java.util.ArrayList;
import java.util.List;

public class WhenAndWhereActivity extends DrivingStyleDetailActivity implements HomeHostCallbacks {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which is where the toolbar is installed as the support action
        // bar.
        setupActionBar(R.string.toolbar_when_and_where_title, true);
    }

    @Override
    protected List<TabItem> createTabs() {
        List<TabItem> items = new ArrayList<>();
        items.add(new TabItem(WhenAndWhereFragment.newInstance(), getResources().getString(R.string.driving_parameters_tabhost_total_title)));
        items.add(new TabItem(WhenAndWhereFragment.newRecentlyInstance(), getResources().getString(R.string.driving_parameters_tabhost_recently_title)));
        return items;
    }

    @Override
    public void showAlert(String title, String message) {

    }

    @Override
    public void prepareFragment() {

    }

    @Override
    public void selectTab(int index) {

    }
}
