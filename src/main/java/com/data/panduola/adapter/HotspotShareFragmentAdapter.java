/*
 * Feeds a ViewPager a fixed list of fragments and their tab titles, matched by index.
 */
package com.data.panduola.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HotspotShareFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] indicators;

	public HotspotShareFragmentAdapter(FragmentManager fragmentManager,
			List<Fragment> fragments, String[] Titles) {
		super(fragmentManager);
		this.fragments = fragments;
		this.indicators = Titles;
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragments.get(arg0);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null title array gives empty titles; otherwise the array needs an entry for each page
		// index.
		return indicators == null ? "" : indicators[position];
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

}
