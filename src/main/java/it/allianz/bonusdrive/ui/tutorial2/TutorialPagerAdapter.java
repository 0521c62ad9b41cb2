package it.allianz.bonusdrive.ui.tutorial2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Serves a fixed, caller-supplied list of fragments to a view pager.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

    private                 List<Fragment> fragments;

    public TutorialPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        // The list is kept by reference, so the count and items follow any later changes the
        // caller makes to it.
        super(fragmentManager, 1);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }
}
