/*
 * Shows a swipeable pager of screenshots handed in through the launching Intent, opening at a
 * chosen index. onCreate injects the annotated layout and views, reads the list and start index
 * from extras, then gives the pager an adapter and links the circle indicator to that pager.
 */
package com.data.panduola.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.adapter.ScreenshotBannerPagerAdapter;
import com.data.panduola.bean.ScreenshotEntity;
import com.data.panduola.ui.view.AutoScrollViewPager;
import com.data.panduola.utils.ListUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * 截屏大图浏览页面
 */
@ContentView(R.layout.screndshot_big_pageview)
public class ScreenshotActivity extends SherlockFragmentActivity {
	@ViewInject(R.id.view_pager)
	private AutoScrollViewPager viewPager;
	@ViewInject(R.id.indicator)
	private CirclePageIndicator mIndicator;

	private List<ScreenshotEntity> imageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		// A missing "position" extra falls back to 0, the first screenshot.
		final int position = getIntent().getIntExtra("position", 0);
		// The list is read from the "screenshotList" extra only when ListUtils reports the field
		// empty.
		if (ListUtils.isEmpty(imageList))
			imageList = (List<ScreenshotEntity>) getIntent().getSerializableExtra("screenshotList");

		viewPager.setAdapter(new ScreenshotBannerPagerAdapter(PanduolaApplication.appContext, imageList, this));
		viewPager.setCurrentItem(position);
		// The indicator is linked after the pager has its adapter and page, so both show the same
		// index.
		mIndicator.setViewPager(viewPager);
		mIndicator.setCurrentItem(position);
	}
}
