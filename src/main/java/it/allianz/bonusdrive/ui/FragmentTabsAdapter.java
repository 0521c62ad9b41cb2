/*
 * Feeds a ViewPager from a list of TabItem entries; the page count, titles and fragments are all
 * read from that one list by position, so list order is tab order.
 */
package it.allianz.bonusdrive.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentTabsAdapter extends FragmentStatePagerAdapter {

	private final List<TabItem> pages;

	public FragmentTabsAdapter(FragmentManager fragmentManager, List<TabItem> pages) {
		// behavior 1: only the current fragment is resumed
		super(fragmentManager, 1);
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).getTitle();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the very Fragment instance stored in the TabItem, not a new one.
		return pages.get(position).getFragment();
	}
}
