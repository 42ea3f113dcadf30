/*
 * Builds the pages of the new-game banner carousel as inflated views, each filled by a
 * GameNewHeadHolder, and serves them to a ViewPager. Pages exist only after setData runs, so
 * getCount is zero until then. The image-loading flag is read in the constructor.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.data.panduola.R;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.utils.GameNewHeadHolder;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新游首页banner图片适配
 * 
 * 
 */
public class BannerImageGameNewPagerAdapter extends MyPagerAdapter {

	private List<View> viewList = new ArrayList<View>();
	public Activity activity;
	private List<AppResourceBean> list;

	public BannerImageGameNewPagerAdapter(Activity activity,List<AppResourceBean> imageIdList) {
		this.activity = activity;
		this.list = imageIdList;
		this.isLoaingImag = HttpRequestUtils.requestHttpImage();
	}

	@Override
	public void setData() {
		super.setData();
		viewList.clear();
		int size = list.size();
		if (size == 0) {
			return;
		}
		// Builds size+2 pages: a copy of the last item in front and a copy of the first at the
		// end, so with 3 items the pages are [c, a, b, c, a]. An empty list builds no pages.
		for (int i = 0; i < size + 2; i++) {
			AppResourceBean item ;
			if (i == 0) {
				item = list.get(size - 1);
			} else if (i == size + 1) {
				item = list.get(0);
			} else {
				item = list.get(i - 1);
			}
			GameNewHeadHolder holder = new GameNewHeadHolder();
			View view = LayoutInflater.from(activity).inflate(R.layout.geme_new_banner, null);
			ViewUtils.inject(holder, view);
			holder.fillData(activity, item, isLoaingImag);
			viewList.add(view);
		}
	}

	@Override
	public int getCount() {
		// Counts built pages, not list entries: with 3 items and setData already called, this
		// returns 5.
		return list == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the pager position onto the built pages, e.g. position 6 with 5 pages gives page 1.
		// addView at index 0 puts the page first among the pager's children.
		position %= viewList.size();
		View view = viewList.get(position);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Uses the same mapping as instantiateItem, so the view removed is the one that was added
		// for this position.
		position %= viewList.size();
		View view = viewList.get(position);
		((ViewPager) container).removeView(view);
	}

}
