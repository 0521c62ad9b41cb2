/*
 * Activity showing driving-style statistics in two tabs, one for the total period and one for the
 * recent period, each backed by a DrivingStyleFragment.
 */
package it.allianz.bonusdrive.ui.drivingparameters.drivingstyle;

import android.os.Bundle;
import android.view.View;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.TabItem;
import it.allianz.bonusdrive.ui.drivingparameters.whenandwhere.DrivingStyleDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DrivingStyleActivity extends DrivingStyleDetailActivity {

    /**
     * Tab order is fixed: the total tab comes first and the recent tab second.
     */
    @Override
    protected List<TabItem> createTabs() {
        List<TabItem> items = new ArrayList<TabItem>();
        items.add(new TabItem(DrivingStyleFragment.newTotalInstance(), getResources().getString(R.string.driving_parameters_tabhost_total_title)));
        items.add(new TabItem(DrivingStyleFragment.newRecentlyInstance(), getResources().getString(R.string.driving_parameters_tabhost_recently_title)));
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setupActionBar(R.string.toolbar_driving_style_title, true);
        
        // The lookup runs after super.onCreate, so the view must already be in the content view;
        // otherwise findViewById returns null and setVisibility throws.
        View explanationView = findViewById(R.id.driving_detail_color_explaination);
		explanationView.setVisibility(View.GONE);
    }

}
