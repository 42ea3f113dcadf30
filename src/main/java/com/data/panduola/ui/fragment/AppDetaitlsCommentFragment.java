/*
 * Shows the comments of one app with pull-to-refresh and load-more paging. The shared fields
 * pageIndex and isLastData drive paging. Page 1 is fetched from the first-list URL, whose data
 * holds a rating summary and the comments. Later pages come from another URL whose data is a plain
 * comment array. Refresh, load-more, onResume, retry clicks and network changes all end in
 * startHttp, and refreshDataAndUI then appends results, shows the rating header and updates
 * paging. A touch listener hides or shows the host activity's top bar, using topGone and delayed
 * handler messages to track its state.
 */
package com.data.panduola.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.R;
import com.data.panduola.adapter.CommentAdapter;
import com.data.panduola.bean.CommentBean;
import com.data.panduola.bean.CommentStarBean;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.data.panduola.ui.utils.AppDetailsCommentHeadHolder;
import com.data.panduola.ui.utils.AppDownloadUtils;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.DropDownlistViewUtils;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.InflaterUtils;
import com.data.panduola.ui.utils.IntentFilterUtils;
import com.data.panduola.ui.utils.VisibilityUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 应用详情-评论界面
 * 
 */
public class AppDetaitlsCommentFragment extends BaseHttpAsyncFragment implements View.OnClickListener {

	@ViewInject(R.id.list_view)
	private DropDownListView listView;

	private View view, headView;
	private FriendlyPromptViewUtils promptHolder;
	private CommentAdapter adapter;
	/**
	 * Shared with the adapter and only appended to page by page; it is cleared in fillBean only
	 * when a page-1 response is parsed.
	 */
	private List<CommentBean> dataList;
	private String appId = "";
	private String appPackage = "";
	private AppDetailsCommentHeadHolder headHoler = null;
	private LinearLayout llytTop;
	/**
	 * Set from the page-1 response; refreshDataAndUI shows the rating header only when it holds a
	 * positive count and average.
	 */
	private CommentStarBean starBean;
	private boolean isLastData = false;// 是否最后一条数据标志
	/**
	 * The page to request next; it is reset to 1 by refresh, onResume, retry and network changes,
	 * and advanced when a full page of 10 arrives.
	 */
	private int pageIndex = 1;

	/**
	 * mProgressButton is accepted but not stored. The app is also kept in the arguments and
	 * llytTop is looked up again in onCreateView, so a fragment that the system re-creates has
	 * both.
	 */
	public static AppDetaitlsCommentFragment newInstance(String m_appId,String m_appPackage,LinearLayout llytTop,ProgressButton mProgressButton) {
		AppDetaitlsCommentFragment commentFragment = new AppDetaitlsCommentFragment();
		commentFragment.appId = m_appId;
		commentFragment.appPackage = m_appPackage;
		commentFragment.llytTop = llytTop;
		Bundle args = new Bundle();
		args.putString("appId", m_appId);
		args.putString("appPackage", m_appPackage);
		commentFragment.setArguments(args);
		return commentFragment;
	}
	
	/**
	 * Message 0 resets paging and reloads page 1, 2 loads the page at the current pageIndex, 1, 3
	 * and 4 adjust the end-of-data state and page counter, and 5 and 6 record whether the top bar
	 * is hidden.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0://刷新
				isLastData = false;
				pageIndex = 1;
				startHttp(ConstantValue.APP_COMMENT_FRIST_LIST, false);
				break;
			case 1:
				FragmentActivityUtils.setIsLastData(listView);
				break;
			case 2://加载更多
				startHttp(ConstantValue.APP_COMMENT_LIST, false);
				break;
			case 3:
				isLastData = true;
				break;
			case 4:
				pageIndex++;
				break;
			case 5:
				// Messages 5 and 6 arrive one second after the touch listener shows or hides the
				// bar, so topGone lags behind the bar's visibility by that long.
				topGone =  false;
				break;
			case 6:
				topGone = true;
				break;
			}
			return true;
		}
	});

	@Override
	public void onResume() {
		// Every resume reloads page 1 from scratch, so comments are refetched when the user comes
		// back to the screen.
		isLastData = false;
		pageIndex = 1;
		startHttp(ConstantValue.APP_COMMENT_FRIST_LIST,true);
		FragmentActivityUtils.refreshAdapterOrNetwork(adapter, promptHolder);
		super.onResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// The broadcast check runs only when the page becomes visible to the user.
			displayDownloadSlyte(appPackage);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		appId = getArguments().getString("appId");
		appPackage = getArguments().getString("appPackage");
		// The bar is looked up in the activity's layout, so it belongs to the host and not to this
		// fragment's view.
		llytTop = (LinearLayout) getActivity().findViewById(R.id.llyt_top);
		initContent(inflater);
		registerNetChangedRecervier();
		return view;
	}

	/**
	 * 网络状况改变监听
	 */
	IntentFilterUtils m_IntentFilterUtils;

	@Override
	public void onDestroy() {
		if (m_IntentFilterUtils != null) {
			m_IntentFilterUtils.unregister(getActivity());
		}
		super.onDestroy();
	}

	private void registerNetChangedRecervier() {
		if (m_IntentFilterUtils == null) {
			m_IntentFilterUtils = new IntentFilterUtils() {
				@Override
				public NetStateChangedReceiver getNetStateChangedReceiver() {

					return new NetStateChangedReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {

							if ((m_IntentFilterUtils.getChangeState(context) != IntentFilterUtils.ConNoChange && m_IntentFilterUtils
									.getChangeState(context) != IntentFilterUtils.DisConNoChange)) {
								handleOnNetStateChanged();
							}
						}

						@Override
						public void handleOnNetStateChanged() {
							// A network change restarts at page 1 and reloads the first-page URL.
							isLastData = false;
							pageIndex = 1;
							startHttp(ConstantValue.APP_COMMENT_FRIST_LIST, true);
						}
					};
				}
			};
			m_IntentFilterUtils.getChangeState(getActivity());
			m_IntentFilterUtils.register(getActivity());
		}
	}

	private void initContent(LayoutInflater inflater) {
		pageIndex = 1;
		// Inflation and injection happen together, so listView is set before initAdapter and
		// initListener use it.
		view = InflaterUtils.setInjectInflaterDropListview(this, inflater, null);
		promptHolder = FriendlyPromptViewUtils.initPromptView(this, view);
		initHeadItemView(inflater);
		initAdapter();
		initListener();
	}

	private void initHeadItemView(LayoutInflater inflater) {
		headHoler = new AppDetailsCommentHeadHolder();
		// The header is inflated here but added to the list only in refreshDataAndUI, once rating
		// data exists.
		headView = InflaterUtils.setInjectInflaterView(headHoler, inflater, R.layout.app_detaitls_comment_head);
	}

	private void initAdapter() {
		dataList = new ArrayList<CommentBean>();
		adapter = new CommentAdapter(getActivity(), dataList);
		listView.setAdapter(adapter);
	}

	public void initListener() {
		// 刷新
		listView.setOnRefreshListener(new DropDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				FragmentActivityUtils.setRefrsh(listView,handler);
			}
		});
		// 加载更多
		listView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// isLastData is passed by value, as it stands at the moment the list asks for
				// more.
				FragmentActivityUtils.setLoadMore(handler,isLastData);
			}
		});
		
		
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// For example, a press at y=100 moved to y=140 while the list shows its first row
				// gives 40 ≥ 0. If topGone is true, the bar is shown and the list jumps to row 0.
				// Moving up to y=60 instead hides the bar when it is shown.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = event.getY();
					if(listView.getScrollY()>0 && !topGone){
						llytTop.setVisibility(View.GONE);
						handler.sendEmptyMessageDelayed(6, 1000);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(listView.getFirstVisiblePosition() == 0){//是listView最顶部
						float endY = event.getY();
						if(endY - startY >=0 && topGone){
							llytTop.setVisibility(View.VISIBLE);
							listView.setSelection(0);
							handler.sendEmptyMessageDelayed(5, 1000);
						}else if(endY - startY < 0 && !topGone){
							llytTop.setVisibility(View.GONE);
							handler.sendEmptyMessageDelayed(6, 1000);
						}
					}
					break;
				}
				// Returning false leaves the event to the list, so scrolling and pull gestures
				// still work.
				return false;
			}
		});
	}
	
	float startY = 0;
	boolean topGone = false;

	private void startHttp(StringBuffer url, boolean isStartLoad) {
		// The request is sent only when startHttpPrepare returns true.
		if (HttpRequestUtils.startHttpPrepare(promptHolder,listView, isStartLoad)) {
			lodingHttp(url, setNameValuePair());
		}
	}
	
	private List<NameValuePair> setNameValuePair() {
		List<NameValuePair> list = BaseListItemHolderUtils.setBaseNameValuePair(getActivity());
		list.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		list.add(new BasicNameValuePair("id", appId));
		return list;
	}

	private void lodingHttp(StringBuffer url, List<NameValuePair> list) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(),
				HttpRequestUtils.httpParams(url, list),
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						LoggerUtils.i("------->>onStart()");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoggerUtils.i("------->>onSuccess()");
						List<CommentBean> jsonList = analysisJSON(responseInfo.result);
						refreshDataAndUI(jsonList);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LoggerUtils.i("------->>onFailure()");
						promptHolder.setServieErrorView();

					}
				});
	}

	
	/**刷新数据和UI**/
	private void refreshDataAndUI(List<CommentBean> jsonList) {
		boolean haveData = false;
		// The header is rebuilt only for page 1. Removing it before adding it again keeps repeated
		// refreshes from stacking copies.
		if (pageIndex == 1) {
			if (starBean != null && starBean.getCountStar() > 0 && starBean.getAverScore() > 0) {//评分和评论
				listView.removeHeaderView(headView);
				headHoler.fillData(starBean);
				listView.addHeaderView(headView);
				haveData = true;
			}
		}
		if(!ListUtils.isEmpty(jsonList)){//空不刷新列表
			dataList.addAll(jsonList);
			adapter.notifyDataSetChanged();//刷新列表
			haveData = true;
		}
		if(haveData){
			promptHolder.setFriendlyPromptView(false);
			VisibilityUtils.setVisible(listView);
		}else{
			// With nothing new and nothing shown, the empty prompt's content depends on whether
			// the app is installed.
			if (ListUtils.isEmpty(dataList)) {
				boolean appInstallState = AppDownloadUtils.getInstance().appInstallState(appPackage);
				promptHolder.setAppDetailsCommentEmptyView(appInstallState);
				promptHolder.setFriendlyPromptView(true);
			}else{
				promptHolder.setFriendlyPromptView(false);
				VisibilityUtils.setVisible(listView);
				adapter.notifyDataSetChanged();
			}
		}
		setPageIndex(jsonList);
		DropDownlistViewUtils.setOnComplete(listView);
		if (isLastData) {
			DropDownlistViewUtils.visibilityMore(listView);
		}
	}

	private void setPageIndex(List<CommentBean> jsonList) {
		try {
			if (!ListUtils.isEmpty(jsonList)) {
				// Page size is 10. For example, 7 items set isLastData and keep pageIndex, while
				// 10 items move pageIndex from 1 to 2. An empty result changes neither.
				if(jsonList.size() < Integer.parseInt("10")){
					isLastData = true;
				} else {
					pageIndex++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<CommentBean> analysisJSON(String result) {
		// The finally block returns this list in every case, so callers get an empty, never-null
		// list when message is false or parsing fails.
		List<CommentBean> jsonList = new ArrayList<CommentBean>();
		try{
			try {
				LoggerUtils.i("------------json = " + result);
				JSONObject json = JSON.parseObject(result);
				if (json.getBooleanValue("message")) {
					fillBean(json, jsonList);
				} 
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
				promptHolder.setServieErrorView();
			}
		}finally{
			return jsonList;
		}
	}

	private void fillBean(JSONObject json, List<CommentBean> list) {
		// Page 1 data is an object with the rating summary and comment array under their labels,
		// while later pages' data is the array itself. Clearing dataList here drops old comments
		// just before the new page-1 items are appended.
		if (pageIndex == 1) {
			dataList.clear();
			starBean = new CommentStarBean();
			JSONObject dataJson = JSON.parseObject(json.getString("data"));
			starBean = JSON.parseObject(dataJson.getString(CommentStarBean.label),CommentStarBean.class);
			list.addAll(JSON.parseArray(dataJson.getString(CommentBean.label),CommentBean.class));
		} else {
			list.addAll(JSON.parseArray(json.getString("data"),CommentBean.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friendly_prompt_view:
			reRequestHttp();
			break;
		case R.id.setting_network:
			if (PhoneUtils.isNetworkOk(getActivity())) {
				reRequestHttp();
			} else {
				promptHolder.goToSettings(getActivity());
			}
			break;
		}
	}

	private void reRequestHttp() {
		// A retry starts over at page 1 and clears the end-of-data flag.
		isLastData = false;
		pageIndex = 1;
		startHttp(ConstantValue.APP_COMMENT_FRIST_LIST,true);
	}
	
	/**
	 * 应用已安装时发送广播，通知详情页切换为写评论状态
	 */
	public void displayDownloadSlyte(String packageName) {

		// The broadcast is sent only for a non-empty package name of an installed app.
		if(!StringUtils.isEmpty(packageName)){
			boolean appInstallState = AppDownloadUtils.getInstance().appInstallState(packageName);
			if(appInstallState){
				Intent intent = new Intent();
				intent.setAction("com.data.panduola.appDetails.download.stateChange.writeComment");
				getActivity().sendBroadcast(intent);
			}
		}
	}

	@Override
	public String getName() {
		return "应用详情详_情栏";
	}
}
