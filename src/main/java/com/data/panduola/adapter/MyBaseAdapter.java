/*
 * Base for list adapters. It keeps one flag that tells subclasses whether to fetch network images,
 * and refreshes that flag from HttpRequestUtils.
 */
package com.data.panduola.adapter;

import android.widget.BaseAdapter;

import com.data.panduola.ui.utils.HttpRequestUtils;

/**
 * 列表适配器基类：isLoaingImag 表示当前网络下是否加载网络图片
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected boolean isLoaingImag = true;

	/**
	 * 重新读取是否加载图片（网络或设置变化后调用，再 notifyDataSetChanged）
	 */
	public void setIsLoaingImag() {
		isLoaingImag = HttpRequestUtils.requestHttpImage();
	}

}
