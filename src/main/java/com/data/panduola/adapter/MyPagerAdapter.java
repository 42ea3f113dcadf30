/*
 * Base for image carousel pager adapters. It keeps the same load-images flag as the list adapter
 * base and adds an empty setData hook that subclasses override to rebuild their pages.
 */
package com.data.panduola.adapter;

import android.support.v4.view.PagerAdapter;

import com.data.panduola.ui.utils.HttpRequestUtils;

/**
 * 图片轮播 PagerAdapter 基类：isLoaingImag 表示当前网络下是否加载网络图片
 */
public abstract class MyPagerAdapter extends PagerAdapter {

	protected boolean isLoaingImag = true;

	/**
	 * 重新读取是否加载图片（网络或设置变化后调用，再 notifyDataSetChanged）
	 */
	public void setIsLoaingImag() {
		isLoaingImag = HttpRequestUtils.requestHttpImage();
	}

	/**
	 * 数据源变化后重建页面；子类按自己的数据覆盖
	 */
	public void setData() {
	}

}
