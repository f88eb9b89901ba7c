package app.ui.adapter;

import a.k.a.g;
import a.k.a.m;

import androidx.fragment.app.Fragment;

import java.util.List;

public class TabPagerAdapter extends m {

	public List<Fragment> fragments = null;

	public String[] titles;

	/**
	 * titles is kept beside fragments; their lengths are expected to match.
	 */
	public TabPagerAdapter(g fragmentManager, List<Fragment> fragments, String[] titles) {
		super(fragmentManager);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int a() {
		// Page count follows fragments, so a null list throws here.
		return fragments.size();
	}
}
