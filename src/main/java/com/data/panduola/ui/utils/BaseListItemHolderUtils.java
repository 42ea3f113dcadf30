/*
 * Static helpers that build and fill app list rows backed by AppListItemHolder. A fresh row is
 * inflated, then setHolderByIsEmptyConvertView creates the holder, injects its views and stores it
 * as the view's tag. A recycled row gets the same holder back through
 * setHolderByNotEmptyConvertView. Other helpers choose border backgrounds by row position and set
 * the download button text from the app's download state. There are also helpers that attach a
 * click handler opening the details screen and logging a statistics event, and one that builds the
 * common request parameters.
 */
package com.data.panduola.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.data.panduola.GlobalParams;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.TerminalData;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.ImageUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.SizeUtils;
import com.data.panduola.utils.ValuesConfig;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseListItemHolderUtils {

	public static View setConvertView(Activity activity){
		return activity.getLayoutInflater().inflate(R.layout.apply_list_item,
				null);
	}
	
	public static View setConvertViewtow(Activity activity){
		return activity.getLayoutInflater().inflate(R.layout.apply_list_item_tow,
				null);
	}
	
	public static AppListItemHolder setHolderByIsEmptyConvertView(View convertView,Activity activity,AppResourceBean bean,boolean isLoaingImag,int sign){

		AppListItemHolder holder = new AppListItemHolder(activity,
				bean, isLoaingImag,sign);
		// Injection fills the holder's annotated view fields from convertView; it runs before init
		// so the bean's data has views to go into.
		ViewUtils.inject(holder, convertView);
		// The tag is what setHolderByNotEmptyConvertView reads back when this row view is
		// recycled.
		convertView.setTag(holder);
		holder.init(bean);
		return holder;
	}
	
	public static AppListItemHolder setHolderByNotEmptyConvertView(View convertView,final Activity activity,AppResourceBean bean,boolean isLoaingImag,int sign){
		
		// Precondition: convertView was prepared by setHolderByIsEmptyConvertView, otherwise the
		// tag is null or not an AppListItemHolder and this fails.
		AppListItemHolder holder = (AppListItemHolder) convertView.getTag();
		holder.isLoaingImag = isLoaingImag;
		holder.init(bean);
		// statistic is assigned after init, so init runs with the sign this holder already held.
		holder.statistic = sign;
		return holder;
	}
	
	public static void setListItemData(Activity activity,AppListItemHolder holder,AppResourceBean bean,boolean isLoaingImag){
		
		// 设置图标
		setShowImgState(activity,holder,bean,isLoaingImag);
		
		// 设置应用数据
		setData(holder, bean);
	}
	
	public static void setListItemOnclickListener(final Activity activity,final AppResourceBean bean,View convertView,final int position,final int sign,final String... args){
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 跳转应用详情页面
				Intent intent = new Intent(activity,
						AppDetailsActivity.class);
				// The details screen receives the app through the appId and appPackage extras.
				intent.putExtra("appId", bean.getId());
				intent.putExtra("appPackage", bean.getAppPackage());
				activity.startActivity(intent);
				BaseAnimation.translateBetweenActivity(activity);
				//数据统计
				Map<String, String> homeList = new HashMap<String, String>();
				homeList.put("appId", bean.getId());
				homeList.put("appPackage", bean.getAppPackage());
				// setPage turns sign 1 to 11 into a page name; any other sign stores a null "page"
				// value.
				homeList.put("page", setPage(sign));
				// The row position is sent as text, e.g. the third row gives "2".
				homeList.put("sort", position+"");
				// Only the first extra argument is used, as the column name; further ones are
				// ignored.
				if(args.length >0)
					homeList.put("ColumnName", args[0].toString());
				StatisticsDatd.countAffair(activity, "home_list", homeList);
			} 
			
			private String setPage(int sign){
				String page = null;
				switch (sign) {
				case 1:
					page = "首页";
					break;
				case 2:
					page = "热门应用";
					break;
				case 3:
					page = "最新游戏";
					break;
				case 4:
					page = "上升最快";
					break;
				case 5:
					page = "装机必备";
					break;
				case 6:
					page = "最新发现";
					break;
				case 7:
					page = "汉化专区";
					break;
				case 8:
					page = "最新专题";
					break;
				case 9:
					page = "以往专题";
					break;
				case 10:
					page = "分类页面_应用栏目";
					break;
				case 11:
					page = "分类页面_游戏栏目";
					break;
				}
				return page;
			}
		});
	}
	
	public static void setListItemSelector(int position,int listSize,AppListItemHolder holder){
		
		// A one-item list (listSize 1) takes this branch, so its single row gets the top style
		// with the spacer hidden.
		if(position == 0){//第一个
			holder.rllyAppInfo
					.setBackgroundResource(R.drawable.bg_app_border_style_top_selector);
			VisibilityUtils.setGone(holder.llytEmpty);
		} else if(position == (listSize - 1)) { // 最后一个
			holder.rllyAppInfo
					.setBackgroundResource(R.drawable.bg_app_border_style_bottom_selector);
			// Only the last row shows the trailing empty spacer; other rows hide it.
			VisibilityUtils.setVisible(holder.llytEmpty);
		}else {//非第一个和最后一个
			holder.rllyAppInfo
					.setBackgroundResource(R.drawable.bg_app_border_style_mid_selector);
			VisibilityUtils.setGone(holder.llytEmpty);
		}
	}
	
	public static List<NameValuePair> setBaseNameValuePair(Context context){
		
		// Parameters are added in order imei, channelCode, versionCode, then a fixed pageSize of
		// "10"; an exception stops adding and returns the ones already in the list.
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		try {
			paramss.add(new BasicNameValuePair("imei", new TerminalData()
					.getSavedImei(context)));
			paramss.add(new BasicNameValuePair("channelCode",
					GlobalParams.CHANNEL_CODE));
			paramss.add(new BasicNameValuePair("versionCode", PhoneUtils
					.getVersionCode(context)));
			paramss.add(new BasicNameValuePair("pageSize", "10"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramss;
	}
	
	/**
	 * A recommended row combines the top border of the app info area with the recommend area's
	 * normal background.
	 */
	public static  void setListItemByRecommendSelector(AppListItemHolder holder){
		
		setListItemTopSelector(holder);
		setListItemRecommendSelector(holder);
	}
	
	public static void setListItemSingleSelector(AppListItemHolder holder){
		holder.rllyAppInfo.setBackgroundResource(R.drawable.bg_app_border_style_single_selector);
	}

	public static void setListItemTopSelector(AppListItemHolder holder){
		holder.rllyAppInfo.setBackgroundResource(R.drawable.bg_app_border_style_top_selector);
	}
	
	public static void setListItemMidSelector(AppListItemHolder holder){
		holder.rllyAppInfo.setBackgroundResource(R.drawable.bg_app_border_style_mid_selector);
	}
	
	public static void setListItemBottomSelector(AppListItemHolder holder){
		holder.rllyAppInfo.setBackgroundResource(R.drawable.bg_app_border_style_bottom_selector);
	}

	public static void setListItemRecommendSelector(AppListItemHolder holder){
		holder.rlytRecommend
			.setBackgroundResource(R.drawable.bg_app_border_style_recommend_normal);
	}
	
	public static void setVisibilityStateByNoTitleAndRecommend(AppListItemHolder holder){
		VisibilityUtils.setGone(holder.tvTitle);
	}
	
	/**
	 * The top margin shows only on the first row of a normal-type list; every other row, and every
	 * row of other types, hides it.
	 */
	public static void setVisibilityStateByTopEmptyMargin(AppListItemHolder holder,int position,boolean isTypeNomal){
		if(isTypeNomal){
			if(position == 0){
				VisibilityUtils.setVisible(holder.tvTopEmptyMargin);
			}else{
				VisibilityUtils.setGone(holder.tvTopEmptyMargin);
			}
		}else{
			VisibilityUtils.setGone(holder.tvTopEmptyMargin);
		}
	}
	
	/**
	 * An app already downloading shows download-manager text; otherwise the text comes from the
	 * app's state. The same bean that was passed in is returned.
	 */
	public static AppResourceBean setBtnState(ProgressButton probtnAppDownload, AppResourceBean bean){
		
		AppResourceBean appDownloading = AppDownloadUtils.getInstance().appIsDownloading(bean);
		if(appDownloading != null){
			
			ProgressButtonUtils.setDowloadManageText(probtnAppDownload, bean, false);
		}else{
			String stateStr = AppDownloadUtils.getInstance().getAppProBtnTextState(bean);
			ProgressButtonUtils.setText(probtnAppDownload, stateStr);
		}
		return bean;
	}
	
	public static AppResourceBean setUpdataBtnState(ProgressButton probtnAppDownload, AppResourceBean bean){
		
		AppResourceBean appDownloading = AppDownloadUtils.getInstance().appIsDownloading(bean);
		if(appDownloading != null){
			
			ProgressButtonUtils.setDowloadManageText(probtnAppDownload, bean, false);
		}else{
			
			// A handler in state SUCCESS shows the install text; any other handler state leaves
			// the button text unchanged.
			if(bean.getHandler() != null && bean.getHandler().getState() != null){
				
				if(bean.getHandler().getState() == HttpHandler.State.SUCCESS){
					ProgressButtonUtils.setText(probtnAppDownload,ValuesConfig.getStringConfig(R.string.state_install));
				}
			}else{
				
				// updataState 0 shows install when a download record exists for the package and
				// update otherwise; 1 shows ignore; other values change nothing.
				if(bean.getUpdataState() == 0){
					AppResourceBean appDownloadByAppPackage = AppDownloadImpl.getInstance().getAppDownloadByAppPackage(bean.getAppPackage());
					if(appDownloadByAppPackage != null){
						ProgressButtonUtils.setText(probtnAppDownload,ValuesConfig.getStringConfig(R.string.state_install));
					}else{
						ProgressButtonUtils.setText(probtnAppDownload,ValuesConfig.getStringConfig(R.string.state_update));
					}
				}else if(bean.getUpdataState() == 1){
					ProgressButtonUtils.setText(probtnAppDownload,ValuesConfig.getStringConfig(R.string.state_ignore));
				}
			}
		}
		return bean;
	}
	
	private static void setData(AppListItemHolder holder,AppResourceBean bean){
		
		// One exception skips every later field; e.g. a download count of "abc" makes parseLong
		// throw, so reason, rating and size keep their earlier values.
		try {
			//设置标题
			if(!StringUtils.isEmpty(bean.getAppName()))
				holder.tvAppName.setText(bean.getAppName());
			else {
				holder.tvAppName.setText("");
			}
			//设置下载次数
			if(!StringUtils.isEmpty(bean.getDownloadCount())){
				holder.tvInstallCount.setText(SizeUtils.getDownloadCount(Long.parseLong(bean.getDownloadCount())));
			}else
				holder.tvInstallCount.setText("0人下载");
			//设置推荐理由
			if(!StringUtils.isEmpty(bean.getEditorRemark())){
				holder.txtRecommendReason.setText(bean.getEditorRemark());
			}else if(!StringUtils.isEmpty(bean.getRemark())){
				holder.txtRecommendReason.setText(bean.getRemark());
			}else
				holder.txtRecommendReason.setText("");
			//设置星级和软件大小
			holder.rtbAppGrade.setRating((float) (bean.getStar()/1.0));
			holder.tvAppSize.setText(SizeUtils.getFileSize(bean
					.getSize()));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static void setShowImgState(Activity activity,AppListItemHolder holder,AppResourceBean bean,boolean isLoaingImag){
		
		// The icon is fetched only when loading is on and a URL exists; otherwise the default icon
		// is set directly.
		if(isLoaingImag && !StringUtils.isEmpty(bean.getImgUrl())){
			//设置图标
			BitmapUtils bitmapUtils = BitmapHelp.getAppIconBitmapUtils(activity);
			bitmapUtils.display(holder.ivAppIcon,"http://image.appmarket.example/Image/"+bean.getImgUrl());
		}else {
			ImageUtils.setDefaultAppIcon(holder.ivAppIcon);
		}
	}
}
