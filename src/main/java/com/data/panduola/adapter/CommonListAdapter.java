/*
 * Builds app rows for a list whose look and click behaviour depend on the sign passed in, drawing
 * each row through BaseListItemHolderUtils. Icons are loaded by a SyncImageLoader tied to the
 * ListView rather than by the holder, and a non-empty column name is passed on to the click
 * listener.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.data.panduola.R;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.utils.AppDownloadUtils;
import com.data.panduola.ui.utils.AppListItemHolder;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.BitmapHelp;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.utils.SyncImageLoader;

import java.util.List;

/***
 *  根据sign来筛选显示的视图
 *
 */

public class CommonListAdapter extends MyBaseAdapter {
	private List<AppResourceBean> list;
	private Activity activity;
	/**
	 * Passed through to the holder and click helpers, which choose the row variant from it.
	 */
	private int sign;
	/**
	 * When empty, rows get the click listener overload without a column name.
	 */
	private String ColumnName;
	SyncImageLoader m_SyncImageLoader;

	public CommonListAdapter(Activity activity,
			List<AppResourceBean> downloadList, int sign, String ColumnName,
			ListView lv) {
		list = downloadList;
		this.activity = activity;
		this.ColumnName = ColumnName;
		this.sign = sign;
		isLoaingImag = HttpRequestUtils.requestHttpImage();;
		// All row icons go through this one loader, built on the ListView and the app-icon
		// BitmapUtils.
		m_SyncImageLoader = new SyncImageLoader(lv, BitmapHelp.getAppIconBitmapUtils(activity));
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

		// 图片由m_SyncImageLoader加载
		isLoaingImag = false;
		AppListItemHolder holder;

		// A new row is built only when nothing is recycled; otherwise the helper refits the row
		// passed in.
		if (convertView == null) {
			convertView=BaseListItemHolderUtils.setConvertView(activity);
			holder = BaseListItemHolderUtils.setHolderByIsEmptyConvertView(convertView,
					activity, bean,
					isLoaingImag, sign);
		} else {
			holder = BaseListItemHolderUtils.setHolderByNotEmptyConvertView(convertView,
					activity, bean,
					isLoaingImag, sign);

		}

		
		
		BaseListItemHolderUtils.setVisibilityStateByNoTitleAndRecommend(holder);
		
		//加载图片
		m_SyncImageLoader.loadImage(position, R.id.iv_app_icon,
				bean.getImgUrl(), convertView);
		BaseListItemHolderUtils.setListItemTopSelector(holder);
		// Comparing with the empty string is an emptiness test; an empty name picks the listener
		// overload without a column.
		if(ColumnName.equalsIgnoreCase("")){
			BaseListItemHolderUtils.setListItemOnclickListener(activity, bean, convertView, position, sign);
		}else{
			BaseListItemHolderUtils.setListItemOnclickListener(activity, bean, convertView, position, sign, ColumnName);
		}
		

		return convertView;
	}

}
