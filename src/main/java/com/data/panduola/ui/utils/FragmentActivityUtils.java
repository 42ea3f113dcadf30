/*
 * Loads one page of list data over HTTP and pushes the result into the lists, adapters and views
 * carried by a ParameterFragmentActivityBean, which holds all the state shared between steps.
 * startHttp sends the request through lodingHttp only when HttpRequestUtils.startHttpPrepare
 * returns true. On success, analysisJSON parses the response, and fillBean picks a parser by the
 * bean's analysis type. On page 1 the parsers clear and refill the bean's banner and image lists.
 * refreshDataAndUI then appends the new items, notifies the adapters, switches the prompt overlay
 * and sends a last-page code to the bean's handler. The handler codes 0–4 come from setRefrsh,
 * setLoadMore and setPageIndex, and the handler decides what each one means.
 */
package com.data.panduola.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.adapter.MyBaseAdapter;
import com.data.panduola.adapter.MyPagerAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.BannerEntity;
import com.data.panduola.bean.ParameterFragmentActivityBean;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.ui.view.PagerIndicator;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PromptManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 优化HTTP公共内容提供者
 * 
 */
public class FragmentActivityUtils {
	/**
	 * One HttpUtils instance, shared by every request that lodingHttp sends.
	 */
	static HttpUtils m_HttpUtils = new HttpUtils();

	public static void setRefrsh(
			DropDownListView m_ListView,
			Handler handler) {
		// Message 0 goes to the handler before load-more is turned on again.
		handler.sendEmptyMessage(0);		
		m_ListView.addLoadMore();
		m_ListView.setAutoLoadMore(true);
	}

	/**
	 * Sends 1 when isLastData is true and 2 otherwise.
	 */
	public static void setLoadMore(Handler handler, boolean isLastData) {
		if (isLastData) {
			handler.sendEmptyMessage(1);	
		} else {
			handler
					.sendEmptyMessage(2);
		}
	}

	/**
	 * Ends both the pull-refresh and the load-more indicators and removes the footer. Turning auto
	 * load-more off means scrolling down asks for no further page.
	 */
	public static void setIsLastData(DropDownListView m_ListView) {
		m_ListView.onRefreshComplete();
		m_ListView.onLoadMoreComplete();
		m_ListView.removeLoadMore();
		PromptManager.showToast(PanduolaApplication.appContext, PanduolaApplication.appContext.getString(R.string.last_data));
		m_ListView.setAutoLoadMore(false);
	}

	/**
	 * Only the size of jsonList decides the code. For example, 7 items sends 3 (last page), 10
	 * items sends 4, and an empty or absent list sends 3.
	 */
	public static void setPageIndex(List<AppResourceBean> jsonList, boolean isLastData,
			int PageIndex,Handler handler) {
		// 不足一页或没有数据时视为最后一页
		if (!ListUtils.isEmpty(jsonList)) {
			// The threshold works out to 10, so any page with 10 or more items counts as full.
			if (jsonList.size() < Integer.parseInt("10")) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(4);
			}
		} else {
			handler.sendEmptyMessage(3);
		}

	}

	
	public static void startHttp(ParameterFragmentActivityBean bean){
		// A match with the boutique recommendation URL only writes a log line. The request then
		// goes ahead as it would for any other URL.
		if(bean.getUrl().toString().equalsIgnoreCase(ConstantValue.BOUTIQUE_RECOMMENT_FRIST_LIST.toString())){
			Log.i("test", "重复了");
		}
		// The request is sent only when preparation with the prompt holder, the list view and the
		// start-load flag returns true.
		if (HttpRequestUtils.startHttpPrepare(bean.getPromptHolder(),bean.getListView(), bean.isStartLoad())) {
		lodingHttp(bean, PanduolaApplication.appContext);
		
		}
	}
	/**
	 * 重试网络刷新UI
	 */
	public static void refreshAdapterOrNetwork(MyBaseAdapter adapter,FriendlyPromptViewUtils promptHolder) {
		// The adapter is refreshed first. The retry button text is then set from the current
		// network state. A null holder skips the button update.
		refreshBaseAdapter(adapter);
		if (promptHolder != null) {
			FriendlyPromptViewUtils.refreshButtonText(PanduolaApplication.appContext,promptHolder.networkButton);
		}
	}

	/**
	 * Adapter刷新UI
	 */
	public static void refreshBaseAdapter(MyBaseAdapter adapter) {
		if (adapter != null) {
			adapter.setIsLoaingImag();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * pagerAdapter刷新UI
	 */
	public static void refreshPagerAdapter(MyPagerAdapter adapter) {
		if (adapter != null) {
			adapter.setIsLoaingImag();
			adapter.notifyDataSetChanged();
		}
	}	
	
	/**
	 * 联网
	 */
	public static void lodingHttp(final ParameterFragmentActivityBean bean, Context context) {		
		// POSTs to the bean's URL with parameters built from that URL and its name/value pairs. On
		// failure the callback only switches to the server-error prompt: no handler message is
		// sent and no list completion runs.
		m_HttpUtils.send(HttpRequest.HttpMethod.POST, bean.getUrl().toString(),
				HttpRequestUtils.httpParams(bean.getUrl(),
						bean.getNameValuePairList()),
				new RequestCallBack<String>(context) {
					@Override
					public void onStart() {
						super.onStart();
						LoggerUtils.i("------->>onStart()");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("------->>onSuccess()");
						// 获取到服务器数据集合
						List<AppResourceBean> jsonList = analysisJSON(
								responseInfo.result, bean);
						// 刷新界面，刷新数据
						refreshDataAndUI(jsonList, bean);			
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoggerUtils.i("------->>onFailure()");
						bean.getPromptHolder().setServieErrorView();
					}
				});
	}

	/**
	 * 创建并保存APK数据库
	 * 
	 * @param dao
	 *            数据库工具
	 * @param apkbeans
	 *            获取到的安装列表
	 */
	public static void saveOrUpdateApkUpdateTable(DbUtils dao,
			List<AppResourceBean> apkbeans) throws DbException {
		// 如果表不存则保存它
		if (!dao.tableIsExist(AppResourceBean.class)) {
			// Writes only when the table does not exist yet. Once it exists, later lists are not
			// saved here.
			dao.saveAll(apkbeans);
		}
	}

	/**
	 * 刷新界面，刷新数据
	 * 
	 */
	public static void refreshDataAndUI(List<AppResourceBean> jsonList,
			 ParameterFragmentActivityBean bean) {
		// 是否存在数据?
		boolean isDataPrompt = false;
		// 第一页第一项设置文字，设置图片，并刷新其他Adapter数据
		if (bean.getPageIndex() == 1&& (!ListUtils.isEmpty(bean.getImageBannerList())||!ListUtils.isEmpty(bean.getColumnBannerList())||!ListUtils.isEmpty(bean.getImageList()))) {
			// 第一次取数据刷新表头
			if (bean.getHeadView() != null) {
				// Removing the header before adding it again keeps repeated page-1 loads from
				// stacking the same header twice.
				bean.getListView().removeHeaderView(bean.getHeadView());
				bean.getListView().addHeaderView(bean.getHeadView());
			}
			// 刷新表头ImagePagerAdapter
			if (bean.getImageAdapter() != null && bean.getChildViewPager()!=null) {
				bean.getImageAdapter().setData();
				bean.getImageAdapter().notifyDataSetChanged();

				PagerIndicator indicator = bean.getChildViewPager().getViewPagerIndicator();
				// The indicator shows two fewer entries than the adapter count, and paging starts
				// at position 1. For example, an adapter count of 5 gives 3 indicator entries.
				indicator.setCount(bean.getImageAdapter().getCount() - 2);

				bean.getChildViewPager().setCurrentItem(1);

			}
			// 刷新表头columnBanner的Adapter
			if (bean.getColumnAdapter() != null) {
				bean.getColumnAdapter().notifyDataSetChanged();
			}
			isDataPrompt = true;
		}
		if (!ListUtils.isEmpty(jsonList)) {
			// New items are appended. A page-1 reload avoids duplicates only because the parsers
			// clear dataList before this point.
			bean.getDataList().addAll(jsonList);
			if (bean.getAdapter() != null) {
				bean.getAdapter().notifyDataSetChanged();
			}
			isDataPrompt = true;
		}

		// There are three outcomes. With content, the overlay is hidden and the list is shown.
		// With nothing new and no old data, the empty prompt is shown. With nothing new but
		// earlier data present, the adapter is simply notified.
		if (isDataPrompt) {
			bean.getPromptHolder().setFriendlyPromptView(false);
			VisibilityUtils.setVisible(bean.getListView());
		} else if (ListUtils.isEmpty(bean.getDataList())) {
			bean.getPromptHolder().setEmptyView();
		} else {
			bean.getAdapter().notifyDataSetChanged();
		}

		// The last-page code depends only on the size of this response, not on the total size of
		// dataList.
		setPageIndex(jsonList, isDataPrompt, bean.getPageIndex(),
				bean.getHandler());

		// Ends the refresh and load-more indicators, then hides "more" if the bean is flagged as
		// holding the last data.
		DropDownlistViewUtils.setOnComplete(bean.getListView());
		setVisibilityMore(bean);
	}

	private static void setVisibilityMore(ParameterFragmentActivityBean bean) {
		if (bean.isLastData()) {
			DropDownlistViewUtils.visibilityMore(bean.getListView());
		}
	}

	/**
	 * 获取到服务器数据并进行分别解析
	 * 
	 * @param result
	 *            获取到的字符串数据
	 * @param bean
	 *            所需参数
	 * @return 解析出的数据集合
	 */
	public static List<AppResourceBean> analysisJSON(String result,
			ParameterFragmentActivityBean bean) {
		// The result is never null. It stays empty when "message" is false or when parsing fails.
		List<AppResourceBean> jsonList = new ArrayList<AppResourceBean>();
		// The outer Throwable catch silences errors such as OutOfMemoryError. The inner catch also
		// shows the error view when parsing fails.
		try {
			try {
				LoggerUtils.i("------------json = " + result);
				JSONObject json = JSON.parseObject(result);
				// getBooleanValue gives false for a missing key. In that case an empty list is
				// returned and no error view is shown.
				boolean reqeustResult = json.getBooleanValue("message");
				if (reqeustResult) {// 判断是否有数据
					fillBean(json, jsonList, bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
				// When parsing fails, banner or data lists that were already cleared or filled
				// keep those changes, and the error prompt is shown.
				bean.getPromptHolder().setServieErrorView();
			}
		} catch (Throwable e) {
		}
		return jsonList;

	}


	/**
	 * 区分要哪种类型的Bean
	 * 
	 */
	private static void fillBean(JSONObject json, List<AppResourceBean> jsonList,
			ParameterFragmentActivityBean bean) {
		// Types 0 to 3 each pick one parser. Any other value parses nothing, so an empty list is
		// returned.
		if (bean.getAnalysisJSONType() == 0) {
			listDataBean(json, jsonList, bean);
		} else if (bean.getAnalysisJSONType() == 1) {
			imageBannerAndColoumBannerBean(json, jsonList, bean);
		} else if (bean.getAnalysisJSONType() == 2) {
			gameListDataBean(json, jsonList, bean);
		} else if (bean.getAnalysisJSONType() == 3) {
			coloumBannerBean(json, jsonList, bean);
		}
	}

	private static void imageBannerAndColoumBannerBean(JSONObject json,
			List<AppResourceBean> jsonList, ParameterFragmentActivityBean bean) {
		// On page 1, "data" must be an object holding two banner arrays and the app array under
		// their labels. On later pages, "data" is the app array itself.
		if (bean.getPageIndex() == 1) {
			JSONObject dataJson = JSON.parseObject(json
					.getString("data"));
			// 第一页清空所有Banner集合以及数据集合
			columnBannerListClear(bean);
			imageBannerListClear(bean);
			dataListClear(bean);

			bean.getImageBannerList().addAll(
					JSON.parseArray(dataJson.getString(BannerEntity.label_1),
							BannerEntity.class));
			bean.getColumnBannerList().addAll(
					JSON.parseArray(dataJson.getString(BannerEntity.label_2),
							BannerEntity.class));
			// 按栏目Banner的数量设置列数
			if (!ListUtils.isEmpty(bean.getColumnBannerList())) {
				// The grid gets one column per banner, so 4 banners give 4 columns in a single
				// row. An empty banner list leaves the previous column count as it was.
				bean.getGvColumnBanner().setNumColumns(bean.getColumnBannerList().size());
			}

			jsonList.addAll(JSON.parseArray(
					dataJson.getString(AppResourceBean.label),
					AppResourceBean.class));

		} else {
			jsonList.addAll(JSON.parseArray(
					json.getString("data"),
					AppResourceBean.class));
		}
	}

	private static void coloumBannerBean(JSONObject json,
			List<AppResourceBean> jsonList, ParameterFragmentActivityBean bean) {
		if (bean.getPageIndex() == 1) {
			JSONObject dataJson = JSON.parseObject(json
					.getString("data"));
			// 第一页清空栏目Banner集合以及数据集合
			columnBannerListClear(bean);
			dataListClear(bean);

			// Here the column banners are read from label_1, which is the key that type 1 uses for
			// image banners.
			bean.getColumnBannerList().addAll(
					JSON.parseArray(dataJson.getString(BannerEntity.label_1),
							BannerEntity.class));
			// 按栏目Banner的数量设置列数
			if (!ListUtils.isEmpty(bean.getColumnBannerList())) {
				bean.getGvColumnBanner().setNumColumns(bean.getColumnBannerList().size());
			}

			jsonList.addAll(JSON.parseArray(
					dataJson.getString(AppResourceBean.label),
					AppResourceBean.class));

		} else {
			jsonList.addAll(JSON.parseArray(
					json.getString("data"),
					AppResourceBean.class));
		}
	}

	private static void listDataBean(JSONObject json,
			List<AppResourceBean> jsonList, ParameterFragmentActivityBean bean) {
		// Both branches parse "data" the same way. Only page 1 clears dataList first.
		if (bean.getPageIndex() == 1) {
			// 第一页清空数据集合
			dataListClear(bean);
			jsonList.addAll(JSON.parseArray(
					json.getString("data"),
					AppResourceBean.class));
		} else {
			jsonList.addAll(JSON.parseArray(
					json.getString("data"),
					AppResourceBean.class));
		}
	}

	private static void gameListDataBean(JSONObject json,
			List<AppResourceBean> jsonList, ParameterFragmentActivityBean bean) {
		if (bean.getPageIndex() == 1) {
			JSONObject dataJson = JSON.parseObject(json
					.getString("data"));
			// 第一页清空图片集合以及数据集合
			ImageListClear(bean);
			dataListClear(bean);

			// Game banners are parsed as AppResourceBean from label_banner and go into the image
			// list, not into the banner lists.
			bean
					.getImageList()
					.addAll(JSON.parseArray(
							dataJson.getString(AppResourceBean.label_banner),
							AppResourceBean.class));

			jsonList.addAll(JSON.parseArray(
					dataJson.getString(AppResourceBean.label),
					AppResourceBean.class));

		} else {
			jsonList.addAll(JSON.parseArray(
					json.getString("data"),
					AppResourceBean.class));
		}
	}

	/**
	 * Clearing in place keeps the same list object on the bean. Lists that are already empty are
	 * left untouched.
	 */
	private static void ImageListClear(ParameterFragmentActivityBean bean) {
		if (!ListUtils.isEmpty(bean.getImageList())) {
			bean.getImageList().clear();
		}
	}

	private static void dataListClear(ParameterFragmentActivityBean bean) {
		if (!ListUtils.isEmpty(bean.getDataList())) {
			bean.getDataList().clear();
		}
	}

	private static void imageBannerListClear(ParameterFragmentActivityBean bean) {
		if (!ListUtils.isEmpty(bean.getImageBannerList())) {
			bean.getImageBannerList().clear();
		}
	}

	private static void columnBannerListClear(ParameterFragmentActivityBean bean) {
		if (!ListUtils.isEmpty(bean.getColumnBannerList())) {
			bean.getColumnBannerList().clear();
		}
	}

}
