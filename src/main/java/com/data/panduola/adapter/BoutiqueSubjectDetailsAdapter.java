/*
 * Binds the app list of a boutique subject's details page through the shared
 * BaseListItemHolderUtils helpers, passing the constant 8 to both holder setters. Unlike the
 * discover list, it also makes the empty spacer and the recommend block visible. It attaches the
 * click listener before applying the first-row top margin.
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
 * 精品-专题详情-数据适配器
 */
public class BoutiqueSubjectDetailsAdapter extends MyBaseAdapter {

	private List<AppResourceBean> list;
	private Activity activity;
	private int sign;

	public BoutiqueSubjectDetailsAdapter(Activity activity,
			List<AppResourceBean> downloadList, int sign) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppListItemHolder holder;
		// The bean comes through AppDownloadUtils.tryBackBeanFromDb rather than list.get, and the
		// same bean feeds both the holder and the click listener.
		AppResourceBean bean = AppDownloadUtils
		.getInstance().tryBackBeanFromDb(list, position);
		if (convertView == null) {
			convertView = BaseListItemHolderUtils
			 .setConvertViewtow(activity);
			holder = BaseListItemHolderUtils
		.setHolderByIsEmptyConvertView(convertView, activity, bean, isLoaingImag, 8);
		} else {
			holder = BaseListItemHolderUtils.setHolderByNotEmptyConvertView(
			convertView, activity, bean, isLoaingImag,
					8);
		}
		//设置选择器
		BaseListItemHolderUtils.setListItemByRecommendSelector(holder);
		// Runs after the selector on every bind, so recycled rows get the same shown and hidden
		// views.
		setVisibilityState(holder);
		//设置条目响应
		BaseListItemHolderUtils.setListItemOnclickListener(activity, bean, convertView, position, sign);
		//设置控件显示状态为 (有上边空隙 且是首项) 的  头布局
		BaseListItemHolderUtils.setVisibilityStateByTopEmptyMargin(holder, position, true);
		return convertView;
	}

	private void setVisibilityState(AppListItemHolder holder) {
		//隐藏标题
		VisibilityUtils.setGone(holder.tvTitle);
		//显示推荐栏位
		VisibilityUtils.setVisible(holder.llytEmpty);
		// Visibility is set explicitly on each bind, so no state from an earlier row survives on
		// these four views.
		VisibilityUtils.setVisible(holder.rlytRecommend);
		//隐藏序号-在小标题集合
		holder.tvSequenceNumber.setVisibility(View.GONE);
	}

}
