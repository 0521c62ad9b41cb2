package it.allianz.bonusdrive.ui.tutorial2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;
import androidx.fragment.app.m_2;

import java.util.List;

/**
 * Serves fragments straight from the given list: its size is the page count and its order the page
 * order.
 */
public class TutorialPagerAdapter extends m_2 {

    private                 List<Fragment> fragments;

    public TutorialPagerAdapter(i_2 fragmentManager, List<Fragment> fragments) {
        super(fragmentManager, 1);
        this.fragments = fragments;
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public Fragment p(int i) {
        return fragments.get(i);
    }
}
