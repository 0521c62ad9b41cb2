package it.allianz.bonusdrive.callbacks;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;
import androidx.fragment.app.m_2;

import java.util.List;

/**
 * Pages map one to one onto the list; p throws IndexOutOfBoundsException for indexes outside it.
 */
public class FragmentListPagerAdapter extends m_2 {

    private final List<Fragment> fragments;

    public FragmentListPagerAdapter(i_2 fm, List<Fragment> fragments) {
        super(fm, 1);
        this.fragments = fragments;
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override // androidx.fragment.app.m_2
    public Fragment p(int i) {
        return this.fragments.get(i);
    }
}
