/*
 * Shows related apps in a grid, with an icon, star rating and name in each cell. Tapping a cell
 * opens AppDetailsActivity for that app's id with the NEW_TASK flag and plays the transition
 * animation. It then finishes the current activity, so the new details screen replaces this one
 * instead of stacking on it.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.bean.RecommendEntity;
import com.data.panduola.ui.utils.BitmapHelp;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.ImageUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 相关的应用
 */
public class AppDetailsRelatedAdapter extends MyBaseAdapter {
	private List<RecommendEntity> list; // 数据list
	/**
	 * Static, so each new adapter replaces it. The click handler uses it both to start the next
	 * activity and to finish the current one.
	 */
	private static Activity context;
	private LayoutInflater mLayoutInflater;
	public AppDetailsRelatedAdapter(Activity mActivity, List<RecommendEntity> list) {
		this.list = list;
		context = mActivity;
		mLayoutInflater = mActivity.getLayoutInflater();
		isLoaingImag = HttpRequestUtils.requestHttpImage();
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(
					R.layout.app_details_related_gridview_item, null);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Injection runs on every bind, so a reused holder's fields are rebound to the view being
		// returned.
		ViewUtils.inject(holder, convertView);
		holder.fillData(list.get(position), context, position, isLoaingImag);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,AppDetailsActivity.class);
				intent.putExtra("appId", list.get(position).getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				BaseAnimation.translateBetweenActivity(context);
				// Called after startActivity, so pressing back from the new details screen does
				// not return to this one.
				context.finish();
			}
		});
		return convertView;
	}

	static class Holder {
		@ViewInject(R.id.iv_related)
		public ImageView ivRelated; // 图标
		@ViewInject(R.id.tv_related)
		public TextView tvRelated;
		@ViewInject(R.id.rtb_app_grade)
		public RatingBar rtbAppGrade;
		public Holder() {
		}

		public void fillData(RecommendEntity bean, Context context, int pos, boolean isLoaingImag) {
			// With image loading enabled, the icon is fetched from the image server path plus
			// getImgUrl; otherwise the default app icon is set.
			if (isLoaingImag) {
				BitmapHelp.getAppIconBitmapUtils(context).display(ivRelated,"http://image.example/Image/" + bean.getImgUrl());
			} else {
				ImageUtils.setDefaultAppIcon(ivRelated);
			}
			// Dividing by 1.0f yields a float for RatingBar, e.g. a star value of 4 becomes 4.0f.
			rtbAppGrade.setRating(bean.getStar() / 1.0f);
			tvRelated.setText(bean.getAppName());
		}
	}
}
