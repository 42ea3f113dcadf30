/*
 * Shows a paged list of subjects fetched by POST, where the first item of page 1 is pulled out and
 * shown in a clickable header above the list. Each response goes through analysisJSON, then
 * refreshDataAndUI, then setPageIndex. Those three steps share pageIndex, isLastData, dataList and
 * subjectTodayBean. Scrolling to the end goes through the Handler, which fetches the next page. A
 * retry click, the network-settings button or a real network change resets paging to page 1 and
 * reloads.
 */
package com.data.panduola.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.activity.BoutiqueSubjectDetailsActivity;
import com.data.panduola.adapter.BoutiqueSubjectAdapter;
import com.data.panduola.bean.BoutiqueSubjectBean;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.fragment.base.BaseHttpAsyncFragment;
import com.data.panduola.ui.utils.BaseListItemHolderUtils;
import com.data.panduola.ui.utils.BoutiqueSubjectHeadHolder;
import com.data.panduola.ui.utils.DropDownlistViewUtils;
import com.data.panduola.ui.utils.FragmentActivityUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.ui.utils.InflaterUtils;
import com.data.panduola.ui.utils.IntentFilterUtils;
import com.data.panduola.ui.utils.VisibilityUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.utils.BaseAnimation;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BoutiqueSubjectFragment extends BaseHttpAsyncFragment implements View.OnClickListener{

	/**
	 * Filled by view injection during initContent, so it stays null until then; setAdapter and
	 * listViewListener rely on running after that inflation.
	 */
	@ViewInject(R.id.list_view)
	private DropDownListView listView;
	private View view,headView;
	/**
	 * True once a response held less than a full page or nothing at all; the load-more listener
	 * passes it on so no further page is requested.
	 */
	private boolean isLastData = false;
	/**
	 * The 1-based page sent to the server; setPageIndex advances it only after a full page
	 * arrives, and each reset path puts it back to 1.
	 */
	private int pageIndex = 1 ;
	private List<BoutiqueSubjectBean> dataList;
	/**
	 * Starts as an empty bean from setAdapter, so it is never null and the header is filled even
	 * before a real item replaces it.
	 */
	private BoutiqueSubjectBean subjectTodayBean;
	private BoutiqueSubjectHeadHolder headHoler = null;
	private FriendlyPromptViewUtils promptHolder;
	private BoutiqueSubjectAdapter adapter;
	private Activity activity;
	IntentFilterUtils m_IntentFilterUtils ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// initContent must run before startHttp, because the request preparation and the response
		// handling use promptHolder, listView and adapter.
		initContent(inflater);
		startHttp(true);
		registerNetChangedRecervier();
		return view;
	}

	@Override
	public void onDestroy() {
		// Registration only happens in onCreateView, so the receiver may not exist yet.
		if (m_IntentFilterUtils != null) {
			m_IntentFilterUtils.unregister(getActivity());
		}
		super.onDestroy();
	}

	private void registerNetChangedRecervier(){
		if (m_IntentFilterUtils == null){
			m_IntentFilterUtils = new IntentFilterUtils() {
				@Override
				public NetStateChangedReceiver getNetStateChangedReceiver() {
					return new NetStateChangedReceiver(){
						@Override
						public void onReceive(Context context, Intent intent) {
							// Only a real transition triggers a reload; the two no-change states
							// are ignored.
							if(m_IntentFilterUtils.getChangeState(getActivity())!=IntentFilterUtils.ConNoChange
								&&m_IntentFilterUtils.getChangeState(getActivity())!=IntentFilterUtils.DisConNoChange){
								handleOnNetStateChanged();     
							}
						}
						@Override
						public void handleOnNetStateChanged() {
							// Resetting to page 1 makes analysisJSON clear dataList, so the reload
							// replaces the list instead of appending to it.
							isLastData = false;
							pageIndex = 1;
							startHttp(true);
						}};
					}
			
				};
				m_IntentFilterUtils.getChangeState(getActivity());
				m_IntentFilterUtils.register(getActivity());
			 
		} 
	}
	
	@Override
	public String getName() {
		return "最热专题";
	}
	
	@Override
	public void onResume() {
		FragmentActivityUtils.refreshAdapterOrNetwork(adapter,promptHolder);
		super.onResume();
	}
	
	private void initContent(LayoutInflater inflater){
		pageIndex = 1;
		view = InflaterUtils.setInjectInflaterDropListview(this,inflater, null);
		promptHolder = FriendlyPromptViewUtils.initPromptView(this,view);	
		initHead(inflater);
		setAdapter();
		listViewListener();
	}

	private void initHead(LayoutInflater inflater){
		headHoler = new BoutiqueSubjectHeadHolder();
		headView = InflaterUtils.setInjectInflaterView(headHoler, inflater,R.layout.boutique_subject_details_head);
		headHoler.rrlyTopHead.setOnClickListener(this);
	}

	private void setAdapter(){
		// Pull-to-refresh is turned off; this list only grows through load-more.
		listView.setCanRefresh(false);
		subjectTodayBean = new BoutiqueSubjectBean();
		dataList = new ArrayList<BoutiqueSubjectBean>();
		adapter = new BoutiqueSubjectAdapter(getActivity(), dataList);
		listView.setAdapter(adapter);
	}

	public void listViewListener(){
		listView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The Handler below reacts to message 2 by calling startHttp(false) for the next
				// page.
				FragmentActivityUtils.setLoadMore(handler, isLastData);
			}
		});
	}

	private void startHttp(boolean isStartLoad){
		// The request is sent only when the preparation step allows it.
		if(HttpRequestUtils.startHttpPrepare(promptHolder, listView, isStartLoad)){
			lodingHttp(ConstantValue.BOUTIQUE_SUBJECT_LIST, setNameValuePair());
		}
	}

	private List<NameValuePair> setNameValuePair() {
		List<NameValuePair> list = BaseListItemHolderUtils.setBaseNameValuePair(getActivity());
		list.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		list.add(new BasicNameValuePair("columnId", "C53D3EEF-B06A-4217-954E-EE2660E9CEA7"));
		return list;
	}

	private void lodingHttp(StringBuffer app_product,final List<NameValuePair> list) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,app_product.toString(), HttpRequestUtils.httpParams(app_product,list),new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				LoggerUtils.i("------->>onStart()");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.i("------->>onSuccess()");
				// analysisJSON must run first: for page 1 it sets subjectTodayBean and clears
				// dataList before the new items are appended.
				List<BoutiqueSubjectBean> jsonList = analysisJSON(responseInfo.result);
				refreshDataAndUI(jsonList);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.i("------->>onFailure()");
				// A failure leaves pageIndex and isLastData unchanged, so a later retry asks for
				// the same page.
				promptHolder.setServieErrorView();
			}
		});
	}

	private void refreshDataAndUI(List<BoutiqueSubjectBean> jsonList) {
		boolean haveData = false;
		// Because subjectTodayBean is never null, every page-1 response shows the header and
		// counts as data even when the list part is empty.
		if(pageIndex == 1&&subjectTodayBean!=null){
			// Removing before adding keeps repeated page-1 reloads from stacking a second copy of
			// the header.
			listView.removeHeaderView(headView);
			listView.addHeaderView(headView);
			headHoler.fillData(subjectTodayBean, activity, HttpRequestUtils.requestHttpImage());
			haveData = true;
		}
		if(!ListUtils.isEmpty(jsonList)){
			dataList.addAll(jsonList);
			haveData = true;
		}
		if(haveData){
			promptHolder.setFriendlyPromptView(false);
			VisibilityUtils.setVisible(listView);
			adapter.notifyDataSetChanged();
		}else{
			// The empty view appears only when nothing has been collected so far; otherwise the
			// existing rows stay.
			if (ListUtils.isEmpty(dataList)) {
				promptHolder.setEmptyView();
			}else{
				adapter.notifyDataSetChanged();
			}
		}
		setPageIndex(jsonList);
		DropDownlistViewUtils.setOnComplete(listView);
	}

	private void setPageIndex(List<BoutiqueSubjectBean> jsonList) {
		if(!ListUtils.isEmpty(jsonList)){
			// Ten counts as a full page, and on page 1 the header took one item, so it is added
			// back. Example: page 1 returns 10, the list keeps 9, and 9+1 is not below 10, so
			// pageIndex becomes 2. If page 1 returns 9, then 8+1 is below 10, so it is the last
			// page.
			if(jsonList.size() + (pageIndex == 1 ? 1 : 0)<Integer.parseInt("10")){
				isLastData = true;
			}else{
				isLastData = false;
				pageIndex++;
			}
		}else{
			// A null or empty list ends paging.
			isLastData = true;
		}
	}

	private List<BoutiqueSubjectBean> analysisJSON(String result) {
		List<BoutiqueSubjectBean> jsonList = new ArrayList<BoutiqueSubjectBean>();
		try{
			try {
				LoggerUtils.i("------------json = "+ result);
				JSONObject json = JSON.parseObject(result);
				// A false or missing "message" flag leaves the empty list, which setPageIndex
				// treats as the end of the data.
				if(json.getBooleanValue("message")){
					jsonList = JSON.parseArray(json.getString("data"), BoutiqueSubjectBean.class);
					if(!ListUtils.isEmpty(jsonList)&&pageIndex==1){
						// The first item of page 1 becomes the header and is dropped from the
						// list, and the old rows are cleared so this page replaces them.
						subjectTodayBean = jsonList.get(0);
						jsonList.remove(0);
						dataList.clear();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtils.info(e.toString());
				// A parse error shows the server-error view and returns whatever list had been
				// built by then.
				promptHolder.setServieErrorView();
			}
		}catch(Throwable e){
		}
		return jsonList;
	}

	/**
	 * Message codes: 1 marks the list as finished, 2 loads the next page, 3 sets isLastData, 4
	 * advances pageIndex.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 停止加载更多
				FragmentActivityUtils.setIsLastData(listView);
				break;
			case 2: // 加载更多
				startHttp(false);
				break;
			case 3:
				isLastData = true;
				break;
			case 4:
				pageIndex++;
				break;
			}
			return true;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rrly_top_head:
			Intent intent = new Intent(activity,BoutiqueSubjectDetailsActivity.class);
			// Before page 1 has loaded, this is the id of the empty placeholder bean.
			intent.putExtra("id", subjectTodayBean.getId());
			intent.putExtra("sign","8");
			activity.startActivity(intent);
			BaseAnimation.translateBetweenActivity(activity);
			// Records a statistics event for the header click, with the subject id and the page it
			// came from.
			Map<String, String> homeList = new HashMap<String, String>();
			homeList.put("appId", subjectTodayBean.getId());
			homeList.put("page", "最新专题");
			StatisticsDatd.countAffair(activity,"special_list", homeList);
			break;
		// Retry from the prompt view starts over at page 1.
		case R.id.friendly_prompt_view:
			isLastData = false;
			pageIndex = 1;
			startHttp(true);
			break;
		case R.id.setting_network:
			// With a working network it reloads from page 1; otherwise it opens the system
			// settings through the prompt helper.
			if (PhoneUtils.isNetworkOk(getActivity())) {
				isLastData = false;
				pageIndex = 1;
				startHttp(true);
			} else {
				promptHolder.goToSettings(getActivity());
			}
			break;
		}
	}

}
