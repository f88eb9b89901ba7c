/*
 * FragmentPagerAdapter that serves pages from a fragment list by index, with tab titles from a
 * parallel array.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

	public List<Fragment> fragments = null;

	public String[] titles;

	public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, String[] titles) {
		super(fragmentManager);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs at least as many entries as fragments, because both are indexed by the same
		// position.
		return titles[position];
	}
}
