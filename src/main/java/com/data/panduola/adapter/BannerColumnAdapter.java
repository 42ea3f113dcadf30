/*
 * Grid adapter for the home screen's custom banner columns. Each cell is bound through a
 * BannerColumnHolder and, when tapped, opens the activity named in its BannerEntity and records a
 * statistics event.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.bean.BannerEntity;
import com.data.panduola.ui.utils.BannerColumnHolder;
import com.data.panduola.utils.BaseAnimation;
import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮播栏目界面-适配器
 */
public class BannerColumnAdapter extends MyBaseAdapter {
	
	private List<BannerEntity> list;
	private Activity activity;
	private LayoutInflater mLayoutInflater;

	public BannerColumnAdapter(Activity activity, List<BannerEntity> list) {
		this.list = list;
		this.activity = activity;
		this.mLayoutInflater = activity.getLayoutInflater();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BannerColumnHolder holder;
		if (convertView == null) {
			holder = new BannerColumnHolder();
			convertView = mLayoutInflater.inflate(R.layout.banner_column_gridview_item, null);
			convertView.setTag(holder);
		}else{
			holder = (BannerColumnHolder) convertView.getTag();
		}
		// Runs for new and recycled views alike, so the holder's injected fields always point at
		// this convertView before init fills them.
		ViewUtils.inject(holder, convertView);
		holder.init(list.get(position), activity, isLoaingImag);
		//点击响应
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The target screen is chosen by the data: the entity's activity name is resolved
				// inside this app's own package, and its redirect id and name are passed as the
				// "id" and "name" extras.
				ComponentName comp = new ComponentName(activity.getPackageName(),list.get(position).getActivityName());  
		        Intent intent = new Intent(); 
		        intent.putExtra("id",  list.get(position).getRedirectId());
		        intent.putExtra("name",  list.get(position).getName());
		        intent.setComponent(comp);
		        activity.startActivity(intent);  
		        BaseAnimation.translateBetweenActivity(activity);
		        
		        Map<String, String> homeList = new HashMap<String, String>();
	        	homeList.put("page", "首页");
	        	homeList.put("appid", list.get(position).getRedirectId());  
	        	homeList.put("ColumnName", list.get(position).getName());
	        	// Records the clicked position as a string, e.g. the third cell logs sort "2".
	        	homeList.put("sort", position+"");
		        StatisticsDatd.countAffair(activity, "CustomColumn", homeList);
		        
			}
		});
		
		return convertView;
	}
	
}
