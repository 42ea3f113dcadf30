/*
 * Supplies the main ViewPager's pages: a category page, a boutique recommendation page and three
 * CommFragment pages built with their own index. Each of these fragments is created on first
 * request and kept in a field, so repeat requests return the same instance; titles are the CONTENT
 * strings in upper case.
 */
package com.data.panduola.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.data.panduola.ui.fragment.BoutiqueRecommentFragment;
import com.data.panduola.ui.fragment.CategoryFragment;
import com.data.panduola.ui.fragment.CommFragment;

public class MainFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Page titles; its length is also the page count.
	 */
	private String[] CONTENT;
	CategoryFragment mcategoryfragment;
	CommFragment m_CommFragment2;
	CommFragment m_CommFragment3;
	CommFragment m_CommFragment4;
	BoutiqueRecommentFragment mBoutiqueRecommentFragment;
	private ViewPageListener listener;

	public ViewPageListener getListener() {
		return listener;
	}

	public void setListener(ViewPageListener listener) {
		this.listener = listener;
	}

	public MainFragmentAdapter(FragmentManager fm, String[] CONTENT,
			Context context) {
		super(fm);
		this.CONTENT = CONTENT;
	}

	@Override
	public Fragment getItem(int position) {

		// Positions outside 0 to 4, or an empty title array, get a new BoutiqueRecommentFragment
		// on each call instead of a cached one.
		if (CONTENT != null && CONTENT.length > 0) {

			switch (position) {
			// 分类中fragment
			case 0:
				if (mcategoryfragment == null) {
					mcategoryfragment = new CategoryFragment();
				}
				return mcategoryfragment;
			// 精品推荐fragment
			case 1:

				if (mBoutiqueRecommentFragment == null) {
					mBoutiqueRecommentFragment = new BoutiqueRecommentFragment();
				}

				return mBoutiqueRecommentFragment;

			case 2:
				if (m_CommFragment2 == null) {
					// The index passed to CommFragment equals its page position.
					m_CommFragment2 = new CommFragment(2);
				}
				return m_CommFragment2;

			case 3:
				if (m_CommFragment3 == null) {
					m_CommFragment3 = new CommFragment(3);
				}
				return m_CommFragment3;

			case 4:
				if (m_CommFragment4 == null) {
					m_CommFragment4 = new CommFragment(4);
				}
				return m_CommFragment4;

			}

		}

		return new BoutiqueRecommentFragment();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the array: with 5 titles, position 7 shows the title
		// at index 2.
		return CONTENT[position % CONTENT.length].toUpperCase();

	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

	/**
	 * View页面监听器
	 */
	public interface ViewPageListener {
		/**
		 * Single callback for page changes; the implementer is stored through setListener.
		 */
		public void onPageChanged();
	}

}
