/*
 * Binds the "guess you like" app list on the boutique discover page. Row inflation, holder setup,
 * selector, header spacing and click handling are delegated to BaseListItemHolderUtils. Each row's
 * bean is taken through AppDownloadUtils.tryBackBeanFromDb instead of straight from the list, and
 * both holder setters receive the constant 6.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.utils.AppDownloadUtils;
import com.data.panduola.ui.utils.AppListItemHolder;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.VisibilityUtils;

import java.util.List;

/**
 * 精品-发现(猜你喜欢)-数据适配器
 */
public class BoutiqueDiscoverAdapter extends MyBaseAdapter {

	private List<AppResourceBean> list;
	private Activity activity;
	private int sign;

	public BoutiqueDiscoverAdapter(Activity activity,
			List<AppResourceBean> downloadList,  int sign) {
		this.list = downloadList;
		this.activity = activity;
		this.sign = sign;
		this.isLoaingImag = HttpRequestUtils.requestHttpImage();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppListItemHolder holder;
		// Fetched before the view branch because both holder paths and the click listener use this
		// same bean.
		AppResourceBean bean = AppDownloadUtils.getInstance()
				.tryBackBeanFromDb(list, position);
		if (convertView == null) {
			convertView = BaseListItemHolderUtils
					.setConvertViewtow(activity);
			// A new view is built by setConvertViewtow and then given a holder, while a recycled
			// view reuses its holder. The same bean, flag and code 6 are passed either way.
			holder = BaseListItemHolderUtils
					.setHolderByIsEmptyConvertView(convertView, activity, bean, isLoaingImag, 6);
		} else {
			holder = BaseListItemHolderUtils.setHolderByNotEmptyConvertView(
					convertView, activity, bean, isLoaingImag, 6);
		}
		//设置组件显示状态
		setVisibilityState(holder);
		//设置选择器
		BaseListItemHolderUtils.setListItemByRecommendSelector(holder);
		//设置控件显示状态为 (有上边空隙 且是首项) 的  头布局
		BaseListItemHolderUtils.setVisibilityStateByTopEmptyMargin(holder, position, true);
		//设置条目响应
		BaseListItemHolderUtils.setListItemOnclickListener(activity, bean, convertView, position, sign);
		return convertView;
	}

	/**
	 * 隐藏不需要的控件
	 */
	private void setVisibilityState(AppListItemHolder holder) {
		// Applied on every bind, including recycled rows, so these views stay hidden whatever an
		// earlier binding set.
		VisibilityUtils.setGone(holder.tvTitle);
		VisibilityUtils.setGone(holder.tvSequenceNumber);
	}

}
