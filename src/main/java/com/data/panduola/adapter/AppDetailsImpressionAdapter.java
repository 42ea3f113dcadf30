/*
 * Shows impression label strings in a grid, one per cell. The first four cells get four distinct
 * background colors from ValuesConfig, and later cells get no color change. Cells are recycled,
 * with the holder kept in the view's tag.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.utils.ValuesConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 应用详情印象标签
 */
public class AppDetailsImpressionAdapter extends BaseAdapter {
	private List<String> list;// 数据list
	private LayoutInflater mLayoutInflater;

	/**
	 * 获得实例
	 * @param mActivity
	 * @param list	数据list
	 */
	public AppDetailsImpressionAdapter(Activity mActivity, List<String> list) {
		this.list = list;
		mLayoutInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(
					R.layout.app_details_impression_gridview_item, null);
			convertView.setTag(holder);
			// Injection happens only when a view is first inflated; a recycled view's holder
			// already has its fields set.
			ViewUtils.inject(holder, convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The position is passed along because the background color is chosen by position, not by
		// the label text.
		holder.fillData(list.get(position), position);
		return convertView;
	}

	static class Holder {
		@ViewInject(R.id.tv_btn)
		public TextView tv_btn;
		@ViewInject(R.id.llyt_layout)
		public LinearLayout llytLayout;

		public Holder() {
		}

		/**
		 * A null or empty value leaves the cell as it is, so a recycled view keeps its previous
		 * text and background. A non-empty value at position 4 or later changes only the text,
		 * keeping whatever background the view already had.
		 */
		public void fillData(String value, int pos) {
			if (!StringUtils.isEmpty(value)) {
				switch (pos) {
				case 0:
					llytLayout.setBackgroundColor(ValuesConfig
							.getColorConfig(R.color.impression_one));
					break;
				case 1:
					llytLayout.setBackgroundColor(ValuesConfig
							.getColorConfig(R.color.impression_two));
					break;
				case 2:
					llytLayout.setBackgroundColor(ValuesConfig
							.getColorConfig(R.color.impression_three));
					break;
				case 3:
					llytLayout.setBackgroundColor(ValuesConfig
							.getColorConfig(R.color.impression_four));
					break;
				default:
					break;
				}
				tv_btn.setText(value);
			}
		}
	}
}
