/*
 * Hosts two DrivingParametersFragment pages in a ViewPager linked to a TabLayout: the first page
 * is built with false for total values and the second with true for recent values. The pages live
 * in the child fragment manager, so they belong to this fragment. On every resume the host
 * activity is cast to HomeHostCallbacks and told to select the driving style tab, so the activity
 * must implement that interface.
 */
package it.allianz.bonusdrive.ui.drivingparameters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.FragmentTabsAdapter;
import it.allianz.bonusdrive.ui.TabItem;
import it.allianz.bonusdrive.ui.homescreen.HomeHostCallbacks;

import java.util.ArrayList;
import java.util.List;

public class DrivingParametersTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_driving_parameters_tab_host, container, false);
        TabLayout tabs = rootView.findViewById(R.id.tab_layout_driving_parameters);
        ViewPager pager = rootView.findViewById(R.id.pager_driving_parameters);
        List<TabItem> details = new ArrayList<>();

        Fragment totalFragment = DrivingParametersFragment.newInstance(false);
        String totalTitle = getResources().getString(R.string.driving_parameters_tabhost_total_title);
        details.add(new TabItem(totalFragment, totalTitle));

        Fragment recentlyFragment = DrivingParametersFragment.newInstance(true);
        String recentlyTitle = getResources().getString(R.string.driving_parameters_tabhost_recently_title);
        details.add(new TabItem(recentlyFragment, recentlyTitle));
        // The tab order follows the list order, so the total page comes first.
        pager.setAdapter(new FragmentTabsAdapter(getChildFragmentManager(), details));

        tabs.setupWithViewPager(pager);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeHostCallbacks) getActivity()).selectTab(R.string.driving_style_fragment_title);
    }

}
