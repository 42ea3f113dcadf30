/*
 * Serves the two boutique tabs to a ViewPager: page 0 is BoutiqueRecommentFragment and page 1 is
 * BoutiqueSubjectFragment, with titles taken from the CONTENT array. The tab count equals the
 * array length, so the titles array decides how many pages exist.
 */
package com.data.panduola.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.data.panduola.ui.fragment.BoutiqueRecommentFragment;
import com.data.panduola.ui.fragment.BoutiqueSubjectFragment;

/**
 * 精品ViewPager 数据适配器
 */
public class BoutiqueViewPagerAdapter extends FragmentPagerAdapter {

	private String[] CONTENT;
	public interface ViewPageListener{
		public void onPageChanged();
	}
	private ViewPageListener listener;
	
	public ViewPageListener getListener() {
		return listener;
	}

	public void setListener(ViewPageListener listener) {
		this.listener = listener;
	}

	public BoutiqueViewPagerAdapter(FragmentManager fm, String[] CONTENT,Context context) {
		super(fm);
		this.CONTENT = CONTENT;
	}

	@Override
	public Fragment getItem(int position) {
		if(CONTENT !=null && CONTENT.length >0){
			switch (position) {
			case 0:
				return new BoutiqueRecommentFragment();
			case 1:
				return new BoutiqueSubjectFragment();
			}
		}
		// Any other position, or a null or empty CONTENT, falls back to a new
		// BoutiqueRecommentFragment.
		return new BoutiqueRecommentFragment();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index within the array, e.g. position 3 with two titles uses title
		// 1. The title is upper-cased before display.
		return CONTENT[position % CONTENT.length].toUpperCase();
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}
}
