/*
 * Pairs a fragment with its tab title; both are fixed at construction and read by
 * FragmentTabsAdapter.
 */
package it.allianz.bonusdrive.ui;

import androidx.fragment.app.Fragment;

public class TabItem {
	private final Fragment fragment;
	private final String title;

	public TabItem(Fragment fragment, String title) {
		this.fragment = fragment;
		this.title = title;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public String getTitle() {
		return title;
	}
}
