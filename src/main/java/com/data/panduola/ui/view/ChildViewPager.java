/*
 * A banner pager that handles its own touches. On down it asks its parents not to intercept, and
 * it gives control back on a mostly vertical drag or when the gesture ends. A gesture that never
 * moves past the touch slop counts as a tap, and a tap starts the activity named by the banner on
 * the current page. setContext and setBanners must be called before any tap.
 */
package com.data.panduola.ui.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.data.panduola.bean.BannerEntity;
import com.data.panduola.utils.BaseAnimation;

import java.util.List;

/**
 * 首页轮播图：嵌在列表头部和外层 ViewPager 里，横向拖动时不让父控件拦截；
 * 轻点（按下抬起之间没有移动）打开当前轮播图指定的页面
 */
public class ChildViewPager extends AutoScrollViewPager {

	private Context context;
	private PagerIndicator viewPagerIndicator;
	private List<BannerEntity> banners;

	private float downX;
	private float downY;
	private boolean isMoved;
	/**
	 * System touch slop in pixels. Movement beyond it on either axis counts as a drag.
	 */
	private int touchSlop;

	public ChildViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setViewPagerIndicator(PagerIndicator viewPagerIndicator) {
		this.viewPagerIndicator = viewPagerIndicator;
	}

	public PagerIndicator getViewPagerIndicator() {
		return viewPagerIndicator;
	}

	public void setBanners(List<BannerEntity> banners) {
		this.banners = banners;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isMoved = false;
			// Claiming the gesture on down keeps the enclosing list or pager from taking over
			// horizontal swipes.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Once set, isMoved stays true until the next down, even if the finger returns to
			// where it started.
			if (dx > touchSlop || dy > touchSlop) {
				isMoved = true;
			}
			// 竖向拖动交给外层列表
			if (dy > touchSlop && dy > dx) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			// Only a gesture whose movement never passed the slop opens the banner.
			if (!isMoved) {
				onSingleTouch();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 打开当前轮播图的页面，参数与栏目按钮相同（id、name）
	 */
	private void onSingleTouch() {
		// An empty list makes a tap do nothing. A list that was never set, or a missing context,
		// is not handled here.
		if (banners.isEmpty()) {
			return;
		}
		// 适配器页面为 [最后一张, 1..n, 第一张]，第 p 页对应第 (p-1+n)%n 张
		int size = banners.size();
		// For example, with 3 banners, adapter page 1 gives (0+3)%3 = 0, the first banner, and
		// page 0 (the leading copy) gives (-1+3)%3 = 2, the last banner.
		BannerEntity banner = banners.get((getCurrentItem() - 1 + size) % size);
		Intent intent = new Intent();
		// The banner's activity name is used as the class name inside this app's own package.
		intent.setComponent(new ComponentName(context.getPackageName(), banner.getActivityName()));
		intent.putExtra("id", banner.getRedirectId());
		intent.putExtra("name", banner.getName());
		context.startActivity(intent);
		BaseAnimation.translateBetweenActivity(context);
	}

}
