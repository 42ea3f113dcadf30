/*
 * Shows the paged results of a keyword search. The keyword and search type come from the fragment
 * arguments, and each page is requested over HTTP. The JSON reply is parsed on a background
 * AsyncTask into an exact-match list and a fuzzy-match list. These are the same two lists the
 * adapter was built with, so results are added to them on the UI thread and the adapter is
 * notified. The shared fields pageIndex and isLastData drive paging: a full page advances
 * pageIndex, and a short or empty one stops automatic load-more. A prompt holder switches between
 * loading, network error, server error and empty views.
 */
package com.data.panduola.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.adapter.SearchKeyWordResultAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.SearchResultListEntity;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.bean.TerminalData;
import com.data.panduola.engine.impl.SetMarkImpl;
import com.data.panduola.engine.interf.ISetMark;
import com.data.panduola.net.NetUtils;
import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.data.panduola.ui.utils.BitmapHelpSearch;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.data.panduola.utils.PromptManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description 搜索结果
 */
public final class SearchResultFragment extends BaseHttpAsyncFragment {

	/**
	 * Rebuilt on every onCreateView and passed to the adapter, so it must exist before initAdapter
	 * runs.
	 */
	public static BitmapUtils bitmapUtils;

	@ViewInject(R.id.list_view)
	private DropDownListView listView;
	@ViewInject(R.id.tv_loading_desc)
	private TextView loadingDesc;

	private Context context;
	/**
	 * The exact-match (tempList1) and fuzzy-match (tempList2) rows the adapter displays. They are
	 * only changed in place and never reassigned after initAdapter, so the adapter keeps seeing
	 * them.
	 */
	private List<AppResourceBean> tempList1, tempList2;
	private SearchKeyWordResultAdapter adapter;
	private View view;

	/**
	 * Sent unchanged as the "type" request parameter; nothing in this class changes it.
	 */
	private int type = 1;
	/** 搜索类型 */
	private int searchType = 0;
	/**
	 * Set once a page comes back shorter than requested or empty. While it is true, load-more
	 * stops asking the server.
	 */
	private boolean isLastData = false;
	/**
	 * The page to request next. It starts at 1 and only advances after a full page, so a failed or
	 * retried request asks for the same page again.
	 */
	private int pageIndex = 1;
	private String TAG = SearchResultFragment.class.getSimpleName();
	private FriendlyPromptViewUtils promptHolder;
	SettingInfo settingInfo = null;
	public String keyWord;
	/**
	 * Passed through to the adapter. It is kept in the saved state because a recreated fragment
	 * comes back through the no-argument constructor.
	 */
	private int sign;

	public SearchResultFragment(int sign) {
		this.sign = sign;
	}

	public SearchResultFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the no-argument constructor leaves sign at 0, so the saved value is
		// restored here; if none was saved, the current value is kept.
		if (savedInstanceState != null) {
			sign = savedInstanceState.getInt("sign", sign);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("sign", sign);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();

		ISetMark iSetMark = SetMarkImpl.getInstance();
		settingInfo = iSetMark.findMark();
		view = inflater.inflate(R.layout.fragment_search_result, null);

		// 初始化BitmapUtils
		bitmapUtils = new BitmapHelpSearch().getBitmapUtils(getActivity().getApplicationContext(),
				R.drawable.ditanbar_app_default_icon, R.drawable.ditanbar_app_default_icon);

		// The order matters here. Injection fills listView and the prompt views that the next
		// calls use, and settingInfo and bitmapUtils must be set before the adapter is built.
		initContent(inflater);
		initPromptView();
		initAdapter();
		initListView();
		// Read before sendHttpRequest because setNameValuePair sends searchType; the keyword
		// itself is read from the arguments again there.
		Bundle arguments = getArguments();
		keyWord = arguments.getString("SearchkeyWord");
		searchType = arguments.getInt("searchType");
		sendHttpRequest();
		return view;
	}

	@Override
	public void onResume() {

		// Only when the prompt and its network button are showing are the texts refreshed for the
		// current connectivity, for example after the user returns from the system settings.
		if (promptHolder.friendlyPromptView != null && promptHolder.friendlyPromptView.getVisibility() == View.VISIBLE
				&& promptHolder.networkButton.getVisibility() == View.VISIBLE) {
			if (NetUtils.checkNetWork(PanduolaApplication.appContext)) {
				promptHolder.tvPromptInfo.setText(getResources().getString(R.string.has_network_prompt_info));
				promptHolder.networkButton.setText(getResources().getString(R.string.connected_setting));
				promptHolder.tvErrorInfo.setVisibility(View.GONE);
			} else {
				promptHolder.tvErrorInfo.setVisibility(View.VISIBLE);
				promptHolder.networkButton.setText(getResources().getString(R.string.disconnected_setting));
				promptHolder.tvPromptInfo.setText(getResources().getString(R.string.not_network_prompt_info));
			}
		}

		// Redraws the rows on return so the adapter can reload their images after the flag call.
		if (adapter != null) {
			adapter.setIsLoaingImag();
			adapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	private void initContent(LayoutInflater inflater) {
		ViewUtils.inject(SearchResultFragment.this, view);
	}

	private void initPromptView() {
		promptHolder = new FriendlyPromptViewUtils();
		ViewUtils.inject(promptHolder, view);
		promptHolder.friendlyPromptView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the prompt retries from the first page, and onStart then shows the
				// loading view again.
				pageIndex = 1;
				sendHttpRequest();
			}
		});
		promptHolder.networkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button's current label decides the action. The refresh label retries page
				// one, the settings label opens the system settings screen, and any other label
				// does neither.
				if ("点击刷新".equals(promptHolder.networkButton.getText())) {
					pageIndex = 1;
					sendHttpRequest();
				} else if ("设置".equals(promptHolder.networkButton.getText())) {
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					getActivity().startActivity(intent);
				}
				// After acting, the prompt texts are brought in line with connectivity in the same
				// way as onResume.
				if (promptHolder.networkButton.getVisibility() == View.VISIBLE) {
					if (NetUtils.checkNetWork(PanduolaApplication.appContext)) {
						promptHolder.tvPromptInfo
						.setText(getResources().getString(R.string.has_network_prompt_info));
						promptHolder.networkButton.setText(getResources().getString(R.string.connected_setting));
						promptHolder.tvErrorInfo.setVisibility(View.GONE);
					} else {
						promptHolder.tvErrorInfo.setVisibility(View.VISIBLE);
						promptHolder.networkButton.setText(getResources().getString(R.string.disconnected_setting));
						promptHolder.tvPromptInfo
						.setText(getResources().getString(R.string.not_network_prompt_info));
					}
				}
			}
		});
	}

	private void initAdapter() {
		tempList1 = new ArrayList<AppResourceBean>();
		tempList2 = new ArrayList<AppResourceBean>();
		adapter = new SearchKeyWordResultAdapter(getActivity(), tempList1, tempList2, bitmapUtils, settingInfo, sign);
		listView.setAdapter(adapter);
		// Pull-to-refresh is off; only the footer's load-more fetches further pages.
		listView.setCanRefresh(false);
		listView.setAutoLoadMore(true);
	}

	/**
	 * 初始化ListView
	 */
	public void initListView() {
		listView.setDividerHeight(0);
		listView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// At the end of the data, this finishes the load-more state, drops the footer,
				// shows a toast and turns automatic loading off, so later scrolls do not reach
				// here again.
				if (isLastData) {
					listView.onLoadMoreComplete();
					listView.removeLoadMore();
					PromptManager.showToast(context, PanduolaApplication.appContext.getString(R.string.last_data));
					listView.setAutoLoadMore(false);
				} else {
					sendHttpRequest();
				}
			}
		});
	}

	private void sendHttpRequest() {
		// Without a network no request is made and the network error view is shown; pageIndex
		// keeps its value.
		if (NetUtils.checkNetWork(PanduolaApplication.appContext)) {
			getAppHttpRequestData(ConstantValue.APP_SearchKeyWord, setNameValuePair(pageIndex));
		} else {
			promptHolder.setNetWorkErrorView();
			LoggerUtils.i(TAG + "----->无网络异常");
		}
	}

	public void getAppHttpRequestData(final StringBuffer url, List<NameValuePair> nameValuePair) {
		RequestParams params = new RequestParams();
		// The parameters are sent in the query string even though the method is POST.
		params.addQueryStringParameter(nameValuePair);
		HttpUtils httpUtils = new HttpUtils();
		LoggerUtils.i(TAG + "url--->" + url.toString() + params.getQueryStringParams());
		httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Only the first page hides the list behind the loading view; load-more keeps the
				// current rows visible.
				if (pageIndex == 1) {
					listView.setVisibility(View.GONE);
					promptHolder.setLoadingView();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				asyncProcessData(responseInfo.result);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The footer must be released so a later load-more can start. pageIndex is
				// unchanged, so the next try asks for the same page.
				listView.onLoadMoreComplete();
				promptHolder.setServieErrorView();
			}
		});
	}

	/**
	 * 设置参数
	 * 
	 * @param pageIndex
	 *            请求页数
	 */
	private List<NameValuePair> setNameValuePair(int pageIndex) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The first page asks for 50 rows and every later page for 20. The end-of-data checks in
		// asyncProcessData compare against these same numbers.
		int pageSize = 20;
		if (pageIndex == 1) {
			pageSize = 50;
		}
		list.add(new BasicNameValuePair("pageSize", pageSize + ""));
		list.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		Bundle b = getArguments();
		// The keyword is read from the arguments here, not from the keyWord field.
		list.add(new BasicNameValuePair("keyWords", b.getString("SearchkeyWord")));
		list.add(new BasicNameValuePair("imei", new TerminalData()
		.getSavedImei(PanduolaApplication.appContext)));
		list.add(new BasicNameValuePair("channelCode", GlobalParams.CHANNEL_CODE));
		list.add(new BasicNameValuePair("marketVersion", PhoneUtils
				.getVersionCode(PanduolaApplication.appContext)));
		list.add(new BasicNameValuePair("type", type + ""));
		list.add(new BasicNameValuePair("searchType", searchType + ""));
		return list;
	}

	public void asyncProcessData(String result) {
		new AsyncTask<String, Void, String>() {
			// Filled here in the background and handed to the adapter's lists on the UI thread;
			// a first page (a new search or a retry) replaces what the lists held.
			private List<AppResourceBean> exactList = new ArrayList<AppResourceBean>();
			private List<AppResourceBean> fuzzyList = new ArrayList<AppResourceBean>();
			// Captured when the task is built, because doInBackground may already have advanced
			// pageIndex by the time onPostExecute runs. For example, a full first page of 50 rows
			// turns pageIndex into 2, yet the old rows must still be cleared.
			private boolean firstPage = pageIndex == 1;

			@Override
			protected String doInBackground(String... params) {
				// The returned string tells onPostExecute what happened. It is "success", or
				// "empty" when the server reports failure or both lists are empty, or "exception"
				// when any parsing step throws.
				String reason = "";
				try {
					JSONObject jsonObject = JSON.parseObject(params[0]);
					LoggerUtils.i(TAG + "---->" + jsonObject);

					// A false or missing "message" is treated as an empty result, not as an error.
					if (jsonObject.getBooleanValue("message")) {
						String data = jsonObject.getString("data");
						JSONObject jsonDate = JSON.parseObject(data);

						SearchResultListEntity entity = new SearchResultListEntity();
						String accuracySearchData = jsonDate.getString("accuracySearch");
						List<AppResourceBean> appResourceBean1 = JSON.parseArray(accuracySearchData,
								AppResourceBean.class);
						entity.setAccuracySearchList(appResourceBean1);
						String fuzzySearchData = jsonDate.getString("fuzzySearch");
						List<AppResourceBean> appResourceBean2 = JSON.parseArray(fuzzySearchData,
								AppResourceBean.class);
						entity.setFuzzySearchList(appResourceBean2);

						reason = "success";
						List<AppResourceBean> appResourceList1 = new ArrayList<AppResourceBean>();
						List<AppResourceBean> appResourceList2 = new ArrayList<AppResourceBean>();
						appResourceList1 = entity.getAccuracySearchList();
						appResourceList2 = entity.getFuzzySearchList();

						if (ListUtils.isEmpty(appResourceList1) && ListUtils.isEmpty(appResourceList2)) {
							// 空数据的异常处理
							reason = "empty";
						} else {
							// Both lists, only the exact list, or only the fuzzy list may be
							// present; each branch applies the same paging rule to whatever it has
							// and keeps only the non-empty lists for the adapter.
							if (!ListUtils.isEmpty(appResourceList1) && !ListUtils.isEmpty(appResourceList2)) {
								// For example, on the first page 30 exact plus 25 fuzzy rows make
								// 55, which is not below 50, so pageIndex becomes 2. 30 plus 10
								// make 40, so isLastData is set and pageIndex stays 1.
								if (pageIndex == 1) {
									if ((appResourceList1.size() + appResourceList2.size()) < 50) {
										isLastData = true;
									} else {
										pageIndex++;
									}
								} else {
									// Later pages ask for 20 items, so fewer than 20 marks the end.
									if ((appResourceList1.size() + appResourceList2.size()) < 20) {
										isLastData = true;
									} else {
										pageIndex++;
									}
								}
								exactList.addAll(appResourceList1);
								fuzzyList.addAll(appResourceList2);
							} else if (!ListUtils.isEmpty(appResourceList1) && ListUtils.isEmpty(appResourceList2)) {
								if (pageIndex == 1) {
									if (appResourceList1.size()  < 50) {
										isLastData = true;
									} else {
										pageIndex++;
									}
								} else {
									if ((appResourceList1.size()) < 20) {
										isLastData = true;
									} else {
										pageIndex++;
									}
								}
								exactList.addAll(appResourceList1);
							} else if (ListUtils.isEmpty(appResourceList1) && !ListUtils.isEmpty(appResourceList2)) {
								if (pageIndex == 1) {
									if (appResourceList2.size()  < 50) {
										isLastData = true;
									} else {
										pageIndex++;
									}
								} else {
									if ((appResourceList2.size()) < 20) {
										isLastData = true;
									} else {
										pageIndex++;
									}
								}
								fuzzyList.addAll(appResourceList2);
							}
						}
					} else {
						reason = "empty";
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoggerUtils.info(e.toString() + TAG + "--->解析Json出错");
					reason = "exception";
				}
				return reason;
			}

			@Override
			protected void onPostExecute(String reason) {
				// pageIndex is above 1 only after an earlier full page, so this branch never hides
				// rows already shown. An empty reply on page one shows the empty-keyword view
				// instead.
				if ("empty".equals(reason) && pageIndex > 1) {
					// A later page with no rows: the rows shown were all there is.
					isLastData = true;
					listView.onLoadMoreComplete();
				} else if ("empty".equals(reason)) {
					promptHolder.setEmptyKeyWords();
				} else if ("exception".equals(reason)) {
					listView.onLoadMoreComplete();
					promptHolder.setServieErrorView();
				} else if ("success".equals(reason)) {
					if (firstPage) {
						tempList1.clear();
						tempList2.clear();
					}
					tempList1.addAll(exactList);
					tempList2.addAll(fuzzyList);
					// The load-more state is finished before the adapter is notified, so the
					// footer is ready for the next request. The prompt is then hidden and the list
					// shown, undoing the loading state the first page set in onStart.
					listView.onLoadMoreComplete();
					adapter.notifyDataSetChanged();
					promptHolder.setFriendlyPromptView(false);
					listView.setVisibility(View.VISIBLE);
				}
			}

		}.execute(result);
	}

	@Override
	public String getName() {
		return "搜索结果展示列表";
	}
}
