/*
 * Binds a list of CategroyBean entries to grid cells. Each cell is inflated, or reused from the
 * view's tag, then filled through CategroyHolder and given a marker color from the arr_color
 * resource array. Its click handler opens AppCategoryDetailsActivity with the entry's name, id and
 * sign, then records a "ClassifyColumn" statistics event. The sign given to the constructor serves
 * twice: as an Intent extra, and through setPage as the event's location value.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.activity.AppCategoryDetailsActivity;
import com.data.panduola.bean.CategroyBean;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.ListUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AppCategroyAdapter extends MyBaseAdapter {
	private List<CategroyBean> list;
	private LayoutInflater mLayoutInflater;
	private int sign;
	private Context context;
	/**
	 * Static, so every instance shares it, and each new adapter replaces it with its own
	 * Activity's resources.
	 */
	private static Resources res;
	/**
	 * Rolling index into the color array, shared by all getView calls. It cycles 0..5 in call
	 * order, not by position: six binds use 0..5, and the seventh finds 6 and restarts at 0.
	 */
	int vPos = 0;

	public AppCategroyAdapter(Activity mActivity, List<CategroyBean> list,
			int sign) {
		this.list = list;
		context = mActivity;
		mLayoutInflater = mActivity.getLayoutInflater();
		isLoaingImag = HttpRequestUtils.requestHttpImage();
		res = mActivity.getResources();
		this.sign = sign;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategroyHolder holder;
		if (convertView == null) {
			holder = new CategroyHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.app_categroy_gridview_item, null);
			convertView.setTag(holder);
		} else {
			holder = (CategroyHolder) convertView.getTag();
		}
		// Injection runs on every bind, so the holder's fields always point at the widgets of the
		// view being returned.
		ViewUtils.inject(holder, convertView);
		holder.init(context, list.get(position), isLoaingImag);
		TypedArray icons = res.obtainTypedArray(R.array.arr_color);
		if (vPos > 5) {
			vPos = 0;
		}
		// Post-increment colors this cell with the current index and then advances it; 1 is the
		// fallback value getColor returns if that slot has no color.
		holder.v.setBackgroundColor(icons.getColor(vPos++, 1));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AppCategoryDetailsActivity.class);
				intent.putExtra("name", list.get(position).getName());
				intent.putExtra("id", list.get(position).getId());
				// The sign goes out as a string, so the receiving activity must read it as a
				// String extra.
				intent.putExtra("sign", Integer.toString(sign));
				intent.putExtra("ColumnName", list.get(position).getName().toString());
				context.startActivity(intent);
				BaseAnimation.translateBetweenActivity((Activity) context);
				Map<String, String> homeList = new HashMap<String, String>();
				homeList.put("appId", list.get(position).getId());
				homeList.put("ColumnName", list.get(position).getName());
				// setPage gives a label only for sign 10 or 11; for any other sign this map value
				// is null.
				homeList.put("location", setPage(sign));
				homeList.put("page", "分类页面");
				// The grid position is sent as text, e.g. the fourth cell sends "3".
				homeList.put("sort", position + "");
				StatisticsDatd.countAffair((Activity) context, "ClassifyColumn",
						homeList);
			}
		});
		return convertView;
	}

	static class CategroyHolder {
		@ViewInject(R.id.iv_app_icon)
		private ImageView ivLogo;
		@ViewInject(R.id.tv_app_name)
		private TextView tvName;
		@ViewInject(R.id.tv_label_categroy)
		private TextView tvLabelCategroyOne;
		@ViewInject(R.id.v_label)
		private View v;

		public CategroyHolder() {
		}

		/**
		 * Requires a non-null typeDesc. The comma-separated parts are split, and only the first
		 * three are shown, each prefixed by three spaces: "a,b,c,d" displays as "   a   b   c".
		 */
		public void init(Context context, CategroyBean bean, boolean isLoaingImag) {
			if (isLoaingImag) {
				if (!StringUtils.isEmpty(bean.getIconUrl())) {
				}
			}
			tvName.setText(bean.getName());
			List<String> list = Arrays.asList(bean.getTypeDesc().split(","));
			StringBuffer bufferOne = new StringBuffer("");
			StringBuffer bufferTwo = new StringBuffer("");
			if (!ListUtils.isEmpty(list)) {
				for (int i = 0; i < list.size(); i++) {
					if (i < 3) {
						bufferOne.append("   " + list.get(i));
					} else if (i >= 3 && i < 6) {
						bufferTwo.append("   " + list.get(i));
					}
				}
			}
			tvLabelCategroyOne.setText(bufferOne);
		}
	}
	  /**
     * 根据apptable返回页面类型名称
     */
    private String setPage(int apptable){
        // Stays null for any apptable other than the two cases below.
        String page=null;
        switch (apptable) {
            case 10:
                // 应用
                page ="应用";
                break;

            case 11:
                // 游戏
                page ="游戏";
                break;

            default:
                break;
        }
        return page;
    }
}
