/*
 * Lists the apps of a game category using the shared list-item helpers, with fixed sign 11 for the
 * holder and 0 for the click listener. Each row gets the recommend selector, a position-based top
 * margin, hidden title and sequence number, and its tags shown as the recommend reason.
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

import org.apache.commons.lang3.StringUtils;

/***
 * 通用列表
 * 
 */

public class GameCategroyDetailsAdapter extends MyBaseAdapter {
	private List<AppResourceBean> list;
	private Activity activity;

	public GameCategroyDetailsAdapter(Activity activity,
			List<AppResourceBean> downloadList) {
		list = downloadList;
		this.activity = activity;
		// Passed to the holder helpers on every getView call.
		isLoaingImag = HttpRequestUtils.requestHttpImage();;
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
		// Takes the download manager's bean for this position when the app is downloading.
		AppResourceBean bean = AppDownloadUtils.getInstance().tryBackBeanFromDb(list, position);
		

		AppListItemHolder holder;

		if (convertView == null) {
			convertView=BaseListItemHolderUtils.setConvertView(activity);
			holder = BaseListItemHolderUtils.setHolderByIsEmptyConvertView(convertView,
					activity, bean,
					isLoaingImag, 11);
		} else {
			holder = BaseListItemHolderUtils.setHolderByNotEmptyConvertView(convertView,
					activity, bean,
					isLoaingImag, 11);

		}
		
		//设置推荐样式的选择器
		BaseListItemHolderUtils.setListItemByRecommendSelector(holder);

		// Position and true go to the helper that sets this row's top empty margin.
		BaseListItemHolderUtils.setVisibilityStateByTopEmptyMargin(holder, position, true);
		
		BaseListItemHolderUtils.setListItemOnclickListener(activity, bean, convertView, position, 0);
		
		setVisibilityStateOrChangeValue(bean, holder);
		

		return convertView;
	}


	/***
	 * 设置TextView值或改变显示状态
	 */
	private void setVisibilityStateOrChangeValue(AppResourceBean bean, AppListItemHolder holder) {
		// Title and sequence number are hidden on every row of this list.
		VisibilityUtils.setGone(holder.tvTitle);
		VisibilityUtils.setGone( holder.tvSequenceNumber);
		if (!StringUtils.isEmpty(bean.getTag())) {
			// Comma-separated tags are shown space-separated, so a,b reads a b; an empty tag
			// leaves the reason text as the holder set it.
			holder.txtRecommendReason.setText(bean.getTag().replace(",", " "));
		}
		
		
	}


}
