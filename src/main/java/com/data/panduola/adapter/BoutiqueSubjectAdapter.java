/*
 * Lists past boutique subjects with image, title, date, description and view count, and shows the
 * section title only above the first row. Each row binds through a static Holder whose annotated
 * fields xUtils injects. Tapping the row's head opens BoutiqueSubjectDetailsActivity with the
 * subject id and logs a special_list statistics event. The image-loading flag is read in the
 * constructor.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.activity.BoutiqueSubjectDetailsActivity;
import com.data.panduola.bean.BoutiqueSubjectBean;
import com.data.panduola.ui.utils.BitmapHelp;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.InflaterUtils;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.ImageUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 精品-专题 数据适配器
 */
public class BoutiqueSubjectAdapter extends MyBaseAdapter {

	private List<BoutiqueSubjectBean> list;
	private Activity activity;
	private LayoutInflater inflater;
	
	public BoutiqueSubjectAdapter(Activity activity,List<BoutiqueSubjectBean> list){
		this.list = list;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder ;
		if(convertView ==null){
			holder = new Holder();
			convertView = InflaterUtils.setInflaterView(inflater, null, R.layout.boutique_subject_list_item);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Injected on every bind, new or recycled, so the holder's fields match this convertView
		// before fillData uses them.
		ViewUtils.inject(holder, convertView);
		//若为第一条数据-显示标题
		if(position ==0){
			holder.rllyTypeTitle.setVisibility(View.VISIBLE);
		}else{
			holder.rllyTypeTitle.setVisibility(View.GONE);
		}
		holder.fillData(activity,list.get(position),isLoaingImag);
		
		// A View keeps a single click listener, so this one, set after inject, is what rrlyHead
		// runs. It adds the sign extra "9" and the statistics event.
		holder.rrlyHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BoutiqueSubjectDetailsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("sign", "9");
				activity.startActivity(intent);
				BaseAnimation.translateBetweenActivity(activity);
				
				Map<String, String> homeList = new HashMap<String, String>();
				homeList.put("appId", list.get(position).getId()); 
				homeList.put("page", "以往专题");  
				// The zero-based row position is logged as text, e.g. the first subject logs "0".
				homeList.put("sort", position+"");
				StatisticsDatd.countAffair(activity, "special_list", homeList);
			}
		});
		return convertView;
	}
	
	/**
	 * 子条目用户
	 */
	static class Holder {
		
		@ViewInject(R.id.rlly_type_title)
		public RelativeLayout rllyTypeTitle;
		
		/**图片*/
		@ViewInject(R.id.iv_subject_logo)
		public ImageView ivSubjectLogo;
		/**标题*/
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;
		/**描述*/
		@ViewInject(R.id.tv_desc)
		public TextView tvDesc;
		/**创建时间*/
		@ViewInject(R.id.tv_create_time)
		public TextView tvCreateTime;
		/**浏览人数*/
		@ViewInject(R.id.tv_browse_count)
		public TextView tvBrowseCount;
		
		@ViewInject(R.id.rlly_head)
		public RelativeLayout rrlyHead;
		
		/**
		 * activity and bean are kept only for click(), which needs them after fillData returns.
		 */
		private Activity activity;
		private BoutiqueSubjectBean bean = null;
		
		public void fillData(Activity activity,BoutiqueSubjectBean bean,boolean isLoaingImag){
			this.bean = bean;
			this.activity = activity;
			this.tvTitle.setText(bean.getName());
			// Only the first ten characters of the creation time are shown. An empty time leaves
			// the view's current text unchanged.
			if(!StringUtils.isEmpty(bean.getCreateTime()))this.tvCreateTime.setText(bean.getCreateTime().substring(0,10));
			// With image loading off, the default banner icon is used and no request is made.
			if(isLoaingImag){
				BitmapUtils mBitmapUtils = BitmapHelp.getBitmapUtils(activity, R.drawable.ditanbar_public_empty, R.drawable.ditanbar_public_empty);
				String imageUrl = "http://image.appstore.example/Image/" + bean.getUrl();
				mBitmapUtils.display(ivSubjectLogo, imageUrl);
			}else{
				ImageUtils.setDefaultBannerIcon(ivSubjectLogo);
			}
			// An empty description or view count leaves the view's current text unchanged.
			if(!StringUtils.isEmpty(bean.getDescription()))this.tvDesc.setText(bean.getDescription());
			if(!StringUtils.isEmpty(bean.getViewCount())) this.tvBrowseCount.setText(bean.getViewCount());
		}
		
		@OnClick(R.id.rlly_head)
		public void click(){
			// Opens the details screen with only the id extra, without the sign extra or the
			// statistics that the adapter's own listener adds.
			Intent intent = new Intent(activity, BoutiqueSubjectDetailsActivity.class);
			intent.putExtra("id", bean.getId());
			activity.startActivity(intent);
			BaseAnimation.translateBetweenActivity(activity);
		}
		
	}
	
}
