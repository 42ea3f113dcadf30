/*
 * Shows apps in the order of timeTunnelList, grouped under date headings. getView stores the
 * current row's bean, or its downloading replacement, in the shared timeTunnelInfo field. setData
 * and refresh then read that field, so the lookup has to happen first. setData labels the entry
 * with a date bucket and fills in the heading, icon, rating, button state, name, download count,
 * description and timestamp. A click opens AppDetailsActivity with the list entry's id and
 * package.
 */
package com.data.panduola.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.utils.AppDownloadUtils;
import com.data.panduola.ui.utils.BitmapHelp;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.ProgressButtonUtils;
import com.data.panduola.ui.utils.TimeTunnelViewHolder;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.DateUtils;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TimeTunnelAdapter extends BaseAdapter {
	private Activity context;
	private List<AppResourceBean> timeTunnelList;
	/**
	 * Per-row scratch value that is overwritten at the start of every getView call; it is only
	 * meaningful during that call.
	 */
	private AppResourceBean timeTunnelInfo;
	private boolean isLoaingImag = true;


	public TimeTunnelAdapter(List<AppResourceBean> timeTunnelList,
			Activity context) {
		this.timeTunnelList = timeTunnelList;
		this.context = context;
		isLoaingImag = HttpRequestUtils.requestHttpImage();
	}

	@Override
	public int getCount() {
		return timeTunnelList.size();
	}

	@Override
	public Object getItem(int position) {
		return timeTunnelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		timeTunnelInfo = tryBackBeanFromDb(position);
		TimeTunnelViewHolder viewHold = null;
		if (convertView == null) {
			// The holder is built with the bean of the row that first inflates it; later rows pass
			// their own bean through refresh.
			viewHold = new TimeTunnelViewHolder(timeTunnelInfo, context);
			convertView = context.getLayoutInflater().inflate(R.layout.time_tunnel_list_item, null);
			ViewUtils.inject(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (TimeTunnelViewHolder) convertView.getTag();
		}
		
		// If setData throws, for example on a non-numeric operation time or download count, the
		// error is logged and the row still refreshes. Any fields not yet set keep the values from
		// the recycled view.
		try {
			setData(viewHold, position);
		} catch (Exception e) {
			LoggerUtils.i("时光隧道设值异常!");
		}
		// 刷新UI
		viewHold.refresh(timeTunnelInfo);
		
		// 设置条目背景
		visibleLiner(position, viewHold);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AppDetailsActivity.class);
				intent.putExtra("appId", timeTunnelList.get(position).getId());
				intent.putExtra("appPackage", timeTunnelList.get(position).getAppPackage());
				context.startActivity(intent);
				BaseAnimation.translateBetweenActivity(context);
			}
		});

		return convertView;

	}
	
	public void setData(TimeTunnelViewHolder viewHold, int position) {
		// The operation time is parsed as epoch milliseconds. A dayDiff of 3 or less picks the
		// first label, 4 to 30 the second, and anything larger the third; for example, 10 days
		// picks the second.
		CharSequence dateStr = DateFormat.format("yyyy-MM-dd", Long.parseLong(timeTunnelInfo.getOpreaTime()));
		long dayDiff = DateUtils.getInstance().dayDiffCurr(dateStr.toString(), "yyyy-MM-dd");
		if(dayDiff <= 3) {
			timeTunnelInfo.setDateType("最近三天");
		} else if(dayDiff <= 30 && dayDiff > 3) {
			timeTunnelInfo.setDateType("1个月内");
		} else {
			timeTunnelInfo.setDateType("3个月内");
		}
		timeTunnelList.get(position).setDateType(timeTunnelInfo.getDateType());
		
		// needTitle reads getDateType from the list entries. A downloading entry is replaced by a
		// different bean here, so the list entry is given the same date type as well.
		if(needTitle(position)){
			viewHold.titleView.setText(timeTunnelInfo.getDateType());
			viewHold.titleView.setVisibility(View.VISIBLE);
		}else{
			viewHold.titleView.setVisibility(View.GONE);
		}
		
		// When images are off, the default icon is set explicitly, so a recycled view never shows
		// another app's icon.
		if (isLoaingImag) {
			if (!StringUtils.isEmpty(timeTunnelInfo.getImgUrl())) {
				// app图片
				BitmapHelp.getBitmapUtils(context,
					R.drawable.ditanbar_app_default_icon,
					R.drawable.ditanbar_app_default_icon).display(viewHold.appIconView,
					"http://image.example/Image/" + timeTunnelInfo.getImgUrl());
			}
		} else {
			viewHold.appIconView
				.setImageResource(R.drawable.ditanbar_app_default_icon);
		}
		
		// 评级
		viewHold.rtbAppGrade.setRating(timeTunnelInfo.getStar() / 1.0f);
		
		// 按钮状态
		getText(timeTunnelInfo,viewHold.button);
		
		// 软件名称
		String appNameStr = timeTunnelInfo.getAppName();
		viewHold.appNameView.setText(appNameStr);

		// 下载次数
		long firstDlCount = 0L;
		long secDlCount = 0L;
		// 25000 gives 2 and shows "2万+". 3500 gives 0 here, then 3 below, and shows "3千+". 800
		// gives 0 both times and shows the raw string.
		firstDlCount = Long.parseLong(timeTunnelInfo.getDownloadCount())/10000;
		if(firstDlCount > 0) { 
			viewHold.downloadCountView.setText(String.valueOf(firstDlCount) + "万+");
		} else { 
			secDlCount = Long.parseLong(timeTunnelInfo.getDownloadCount())/1000;
			if(secDlCount > 0) {
				viewHold.downloadCountView.setText(String.valueOf(secDlCount) + "千+");
			} else {
				viewHold.downloadCountView.setText(timeTunnelInfo.getDownloadCount());
			}
		}

		if (timeTunnelInfo.getEditorRemark() != null
			&& !StringUtils.isEmpty(timeTunnelInfo
				.getEditorRemark())) {
			//简介
			viewHold.descriptionView.setText(timeTunnelInfo
				.getEditorRemark());
		} else {
			viewHold.descriptionView
				.setText(PanduolaApplication.appContext
					.getString(R.string.splendid_app));
		}

		// 24-hour clock: 14:05 displays as 14:05.
		CharSequence time = DateFormat.format("yyyy-MM-dd HH:mm:ss",
			Long.parseLong(timeTunnelInfo.getOpreaTime()));
		viewHold.timeView.setText(time);
	}

	/**
	 * The downloading bean takes the list entry's operation time, so the date bucket and timestamp
	 * still follow the list. Unlike the other adapter's lookup, this one does not catch
	 * exceptions.
	 */
	private AppResourceBean tryBackBeanFromDb(int position) {
		AppResourceBean byBean = timeTunnelList.get(position);
		AppResourceBean appInfo = AppDownloadUtils.getInstance().appIsDownloading(byBean);
		if (appInfo != null) {
			appInfo.setOpreaTime(byBean.getOpreaTime());
			byBean = appInfo;
		}
		return byBean;
	}
	
	/**
	 * Position 0 always shows a heading. For later positions the heading is hidden when either
	 * date type is null, which holds for an entry that setData has not yet labelled, or when both
	 * entries hold the same String reference.
	 */
	private boolean needTitle(int position) {
		boolean result =true;
		if(position ==0){
			result = true;
		}else if(position <0){
			result = false;
		}else{
			AppResourceBean currtentBean = (AppResourceBean) getItem(position);
			AppResourceBean preBean = (AppResourceBean)getItem(position -1);
			if(currtentBean ==null || currtentBean ==null){
				result =false;
			}else{
				String currtentTitle = currtentBean.getDateType();
				String preTitle = preBean.getDateType();
				if(currtentTitle != null && preTitle !=null){
					if(currtentTitle == preTitle){
						result = false;
					}
				}else{
					result =false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * getView passes in a bean that is already the downloading one when a download exists, so this
	 * lookup finds it again and only updates the download text. Otherwise it sets the state text
	 * first and then the download text.
	 */
	public void getText(AppResourceBean appInfo, ProgressButton button) {
		AppResourceBean appReBean = AppDownloadUtils.getInstance().appIsDownloading(appInfo);
        if (appReBean != null) {
            ProgressButtonUtils.setDowloadManageText(button, appReBean, false);
        } else {
        	String stateStr = AppDownloadUtils.getInstance().getAppProBtnTextState(appInfo);
        	ProgressButtonUtils.setText(button, stateStr, 0, appInfo.getAppName());
        	ProgressButtonUtils.setDowloadManageText(button, appInfo, false);
        }
	}
	
	/**
	 * Both backgrounds are the same for every position; the position argument is not read.
	 */
	public void visibleLiner(int position, TimeTunnelViewHolder viewHold) {
		viewHold.layout.setBackgroundResource(R.drawable.search_result_item_shape_top_corner_no_bottom_line_style_selector);
		viewHold.buttonLayout.setBackgroundResource(R.drawable.collect_item_bottom_corner_no_top_line_style_selector);
	}
	
}
