/*
 * Shows two result lists in one list view: the preciseList rows come first, then the otherList
 * rows, and positions count straight across both. getItem turns a flat position into the right
 * bean. getView swaps in the download-tracked bean when there is one, reuses or creates a holder,
 * picks a row background from where the row sits in its group, and binds the holder. Each row's
 * click opens AppDetailsActivity and records a statistics event tagged with a location label
 * derived from sign. isLoaingImag is read from HttpRequestUtils in the constructor and again only
 * in setIsLoaingImag.
 */
package com.data.panduola.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.ui.utils.AppDownloadUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.SearchKeyWordResultHolder;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索关键字匹配软件适配器
 */
@SuppressLint("ResourceAsColor")
public class SearchKeyWordResultAdapter extends BaseAdapter {
	private List<AppResourceBean> preciseList;
	private List<AppResourceBean> otherList;
	private Context context;
	/**
	 * Used only by getLocation for the statistics event: values 0 to 4 map to labels, and any
	 * other value sends a null location.
	 */
	private int sign; //位置标识符
	/**
	 * Static, so all instances share one BitmapUtils, and each new adapter overwrites it with the
	 * one passed in.
	 */
	public static BitmapUtils bitmapUtils;
	private SettingInfo settingInfo;
	/**
	 * Passed to every holder init call; the default true is always replaced in the constructor.
	 */
	private boolean isLoaingImag = true;
	private LayoutInflater mLayoutInflater;
	private String keyWord;

	public SearchKeyWordResultAdapter(Activity context,
			List<AppResourceBean> preciseList, List<AppResourceBean> otherList,
			BitmapUtils bitmapUtils, SettingInfo settingInfo,int sign) {
		this.preciseList = preciseList;
		this.otherList = otherList;
		this.context = context;
		this.sign = sign;
		this.bitmapUtils = bitmapUtils;
		this.settingInfo = settingInfo;
    	this.mLayoutInflater = context.getLayoutInflater();
    	isLoaingImag = HttpRequestUtils.requestHttpImage();
	}
	
	/**
	 * Rows bound after this call use the new value; rows already on screen keep the old one until
	 * they are rebound.
	 */
	public void setIsLoaingImag() {
		isLoaingImag = HttpRequestUtils.requestHttpImage();
	}

	@Override
	public int getCount() {
		// For example, 2 precise and 3 other results give 5 rows.
		return preciseList.size() + otherList.size();
	}

	@Override
	public Object getItem(int position) {
		// With 2 precise and 3 other results, positions 0 and 1 map to preciseList 0 and 1,
		// position 2 (equal to preciseList.size()) maps to otherList 0, and positions 3 and 4 map
		// to otherList 1 and 2. When preciseList is empty, otherList is indexed by the position
		// itself. When both lists are empty, position 0 returns null.
		AppResourceBean appInfo = null;
		if (position == 0) {
			if (preciseList.size() >= 1) {
				appInfo = preciseList.get(position);
			} else if (preciseList.size() == 0 && otherList.size() >= 1) {
				appInfo = otherList.get(position);
			}
		} else if (position == preciseList.size()) {
			if (otherList.size() >= 1) {
				appInfo = otherList.get((position - preciseList.size()));
			}
		} else {
			if (position < preciseList.size()) {
				if (preciseList.size() >= 1) {
					appInfo = preciseList.get(position);
				}
			} else {
				if (otherList.size() >= 1) {
					if (preciseList.size() == 0) {
						appInfo = otherList.get(position);
					} else {
						appInfo = otherList.get((position - preciseList.size()));
					}
				}
			}
		}
		return appInfo;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View parentView = null;
		SearchKeyWordResultHolder searchKeyWordHolder = null;
		final AppResourceBean appInfo = (AppResourceBean) getItem(position);
		// When the app is downloading, the row is bound to the bean AppDownloadUtils returns
		// instead of the list entry.
		AppResourceBean appInfodb = tryBackBeanFromDb(appInfo);
		
		// Only a RelativeLayout convertView is reused; any other view, or none, leads to a fresh
		// inflate.
		if(convertView != null && (convertView instanceof RelativeLayout)) {
			parentView = convertView;
			// Holders are kept in PanduolaApplication.tmpMap under the app id plus "search". A
			// recycled view keeps its own holder (the one bound to its views), now kept under the
			// key of the app it shows.
			searchKeyWordHolder = (SearchKeyWordResultHolder) parentView.getTag();
			PanduolaApplication.tmpMap.put(appInfodb.getId()+"search", searchKeyWordHolder);
		}else {
			// A new row view gets a new holder: a kept one is bound to another row's views.
			searchKeyWordHolder = new SearchKeyWordResultHolder();
			PanduolaApplication.tmpMap.put(appInfodb.getId()+"search", searchKeyWordHolder);
			parentView = mLayoutInflater.inflate(R.layout.search_result_list_item, null);
			ViewUtils.inject(searchKeyWordHolder, parentView);
			parentView.setTag(searchKeyWordHolder);
		}
		
		// Precise rows get the paired top and bottom backgrounds and init(true). The first other
		// row gets the top-corner background, or the all-corner one when otherList has a single
		// entry. Later other rows get the no-corner background, and the last row gets the
		// bottom-corner one. With 2 precise and 3 other results, row 2 is top, row 3 is middle and
		// row 4 is bottom.
		if (position == 0) {
			if (preciseList.size() >= 1) {
				searchKeyWordHolder.rl_itemTopXml.setBackgroundResource(R.drawable.search_result_item_jingzhun_top_style_selector);
				searchKeyWordHolder.rlytRecommend.setBackgroundResource(R.drawable.search_result_item_jingzhun_bottom_style_selector);
				
				searchKeyWordHolder.init(true, appInfodb, bitmapUtils, settingInfo, isLoaingImag, (Activity)context);
				searchKeyWordHolder.tvSequenceNumber.setVisibility(View.GONE);
			} else if (preciseList.size() == 0 && otherList.size() >= 1) {
				if (otherList.size() == 1) {
					searchKeyWordHolder.rl_itemTopXml.setBackgroundResource(R.drawable.search_result_item_all_corner_line_style_selector);
				} else {
					searchKeyWordHolder.rl_itemTopXml.setBackgroundResource(R.drawable.search_result_item_shape_top_corner_no_bottom_line_style_selector);
				}
				searchKeyWordHolder.init(false, appInfodb, bitmapUtils, settingInfo, isLoaingImag, (Activity)context);
				searchKeyWordHolder.tvSequenceNumber.setVisibility(View.GONE);
			}
		} else if (position == preciseList.size()) {
			if (otherList.size() >= 1) {
				if (otherList.size() == 1) {
					searchKeyWordHolder.rl_itemTopXml.setBackgroundResource(R.drawable.search_result_item_all_corner_line_style_selector);
				} else {
					searchKeyWordHolder.rl_itemTopXml.setBackgroundResource(R.drawable.search_result_item_shape_top_corner_no_bottom_line_style_selector);
				}

				searchKeyWordHolder.init(false, appInfodb, bitmapUtils, settingInfo, isLoaingImag, (Activity)context);
			
				searchKeyWordHolder.tvSequenceNumber.setVisibility(View.GONE);
			}
		} else if (position < preciseList.size()) {
			if (preciseList.size() >= 1) {
				searchKeyWordHolder.rl_itemTopXml.setBackgroundResource(R.drawable.search_result_item_jingzhun_top_style_selector);
				searchKeyWordHolder.rlytRecommend.setBackgroundResource(R.drawable.search_result_item_jingzhun_bottom_style_selector);
				searchKeyWordHolder.tvSequenceNumber.setVisibility(View.GONE);

				searchKeyWordHolder.init(true, appInfodb, bitmapUtils, settingInfo, isLoaingImag, (Activity)context);
			}
		} else if (position > preciseList.size()) {
			// This is the last row of the whole list, since the other rows come last.
			if (position == (preciseList.size() + otherList.size() - 1)) {
				if(otherList.size() == 1) {
					searchKeyWordHolder.rl_itemTopXml.setBackgroundResource(R.drawable.search_result_item_all_corner_line_style_selector);
				} else {
					searchKeyWordHolder.rl_itemTopXml.setBackgroundResource(R.drawable.search_result_item_shape_bottom_corner_no_top_line_style_selector);
				}
			} else {
				if(otherList.size() == 1) {
					searchKeyWordHolder.rl_itemTopXml.setBackgroundResource(R.drawable.search_result_item_all_corner_line_style_selector);
				} else {
					searchKeyWordHolder.rl_itemTopXml.setBackgroundResource(R.drawable.search_result_item_shape_no_corner_without_bottom_style_selector);
				}
			}
			
			if (otherList.size() >= 1) {
				searchKeyWordHolder.tvSequenceNumber.setVisibility(View.GONE);
				
				searchKeyWordHolder.init(false, appInfodb, bitmapUtils, settingInfo, isLoaingImag, (Activity)context);
			}
		}

		
		// A new listener is attached on every bind, so a recycled view drops its old listener and
		// captures the current position.
		parentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, AppDetailsActivity.class);
				// The branches match getItem's mapping. For the first other row when preciseList
				// is empty, only appId is put in the intent.
				if (position == 0) {
					if (preciseList.size() >= 1) {
						intent.putExtra("appId", preciseList.get(position).getId());
						intent.putExtra("appPackage", preciseList.get(position).getAppPackage());
						context.startActivity(intent);
						BaseAnimation.translateBetweenActivity((Activity) context);
					} else if (preciseList.size() == 0 && otherList.size() >= 1) {
						intent.putExtra("appId", otherList.get(position).getId());
						context.startActivity(intent);
						BaseAnimation.translateBetweenActivity((Activity) context);
					}
				} else if (position == preciseList.size()) {
					if (otherList.size() >= 1) {
						intent.putExtra("appId", otherList.get((position-preciseList.size())).getId());
						intent.putExtra("appPackage", otherList.get((position-preciseList.size())).getAppPackage());
						context.startActivity(intent);
						BaseAnimation.translateBetweenActivity((Activity) context);
					}
				} else if (position < preciseList.size()) {
					if (preciseList.size() >= 1) {
						intent.putExtra("appId", preciseList.get(position).getId());
						intent.putExtra("appPackage", preciseList.get(position).getAppPackage());
						context.startActivity(intent);
						BaseAnimation.translateBetweenActivity((Activity) context);
					}
				} else {
					if (otherList.size() >= 1) {
						intent.putExtra("appId", otherList.get((position-preciseList.size())).getId());
						intent.putExtra("appPackage", otherList.get((position-preciseList.size())).getAppPackage());
						context.startActivity(intent);
						BaseAnimation.translateBetweenActivity((Activity) context);
					}
				}
				
				//统计次数添加
				Map<String, String> homeList = new HashMap<String, String>();
				// The event is recorded after the details activity has been started; "sort"
				// carries the flat list position, not the index within either list.
				AppResourceBean clickedBean = (AppResourceBean) getItem(position);
				homeList.put("appId", clickedBean.getId());
				homeList.put("appPackage",clickedBean.getAppPackage());
				homeList.put("location", getLocation(sign));
				homeList.put("page", "搜索页面");
				homeList.put("sort",""+position);
				StatisticsDatd.countAffair(context, "seek_check_details", homeList);
			}
		});
		
		return parentView;
	}

	/**
	 * A sign outside 0 to 4 leaves location null, which is still put into the HashMap.
	 */
	private String getLocation(int sign){
		String location = null;
		switch (sign) {
		case 0:
			location = "主页面";
			break;
		case 1:
			location = "装机必备";
			break;
		case 2:
			location = "最新发现";
			break;
		case 3:
			location = "汉化专区";
			break;
		case 4:
			location = "最热专题";
			break;	
		}
		return location;
	}
	/**
	 * Any exception from the lookup is printed and logged, and the original bean is returned, so
	 * getView always gets a bean to bind.
	 */
	private AppResourceBean tryBackBeanFromDb(AppResourceBean appInfo) {
		try {
			AppResourceBean appResourceBean = AppDownloadUtils.getInstance().appIsDownloading(appInfo);
			if (appResourceBean != null) {
				appInfo = appResourceBean;
			}

		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		return appInfo;
	}

}
