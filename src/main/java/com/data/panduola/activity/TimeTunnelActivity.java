/*
 * Shows the signed-in user's download history as a paged list that grows as the user scrolls.
 * startHttp checks the network and sends the first request. initHttp builds the query from the
 * stored user id and the current pageIndex. queryTimeTunnel posts it, and parseJson appends each
 * page's items to timeTunnelList, the same list the adapter renders. pageIndex and isLastData
 * carry the paging state between requests, and the load-more listener reads them to decide whether
 * to ask for the next page.
 */
package com.data.panduola.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.adapter.TimeTunnelAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.net.NetUtils;
import com.data.panduola.ui.utils.DropDownlistViewUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.NotDataViewUtils;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 下载时光隧道
 *
 */
@ContentView(R.layout.time_tunnel_listview)
public class TimeTunnelActivity extends BaseActionBarActivity {
   
	
	
	private DropDownListView		listView;
	private TimeTunnelAdapter 	    adapter;
	/**
	 * Holds every page received so far; it is never cleared, so each successful response appends
	 * to it.
	 */
	private List<AppResourceBean> 	timeTunnelList ;
	/**
	 * Page number sent with the next request; parseJson advances it only after a full page of 20
	 * arrives.
	 */
	private int 					pageIndex = 1; 						//首次请求时的页码;
	/**
	 * Set once a response leaves the list shorter than pageIndex*20; after that, load-more
	 * requests no new data.
	 */
	private boolean 				isLastData = false; 				//是否是最后一页
	private FriendlyPromptViewUtils promptHolder;
	private NotDataViewUtils		notData;
	/**
	 * Limits the "last data" toast to one showing, since it is checked against 1 and incremented
	 * when shown.
	 */
	private int 	count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initPromptView();
		initNotDataView();
		listView = (DropDownListView) findViewById(R.id.time_tunnel_list);
       
		if (timeTunnelList == null) {
			timeTunnelList = new ArrayList<AppResourceBean>();
		}
		
		// The adapter gets the same list instance, so parseJson's addAll followed by
		// notifyDataSetChanged is enough to show new rows.
		adapter = new TimeTunnelAdapter(timeTunnelList, TimeTunnelActivity.this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		// Pull-to-refresh is off; new data comes only from load-more at the bottom.
		listView.setCanRefresh(false);
		
		initListView();
		
		startHttp();

	}
	
	/**
	 * Without a network it shows the network error view and sends nothing; the prompt view's click
	 * listener calls this again to retry.
	 */
	private void startHttp() {
		if(NetUtils.checkNetWork(TimeTunnelActivity.this)){
			promptHolder.setLoadingView();
			initHttp();
			// The request is asynchronous, so the prompt is hidden right after sending; onStart
			// shows the loading view again when pageIndex is 1.
			promptHolder.setFriendlyPromptView(false);
			LoggerUtils.i("======promptHolder:"+promptHolder);
		}else{
			promptHolder.setNetWorkErrorView(TimeTunnelActivity.this);
		}
	}

	private void initNotDataView() {


		notData = new NotDataViewUtils(this);
		ViewUtils.inject(notData, this);
		
		//默认不显示无数据提示
		notData.setNotDataView(false);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tunnel_back);
	}
	
	//初始化错误提示界面
		private void initPromptView(){
			promptHolder = new FriendlyPromptViewUtils();
			ViewUtils.inject(promptHolder,this); //注入view
			// A tap on the error or prompt view retries with the unchanged pageIndex, so a failed
			// page is asked for again.
			promptHolder.friendlyPromptView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startHttp();
				}
			});
			
		}
	public	  void initListView(){
		listView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if(isLastData){ 
					// The toast needs pageIndex not 1, so a history that fit on the first page
					// never shows it.
					if(pageIndex != 1 && count<1){
						count ++;
						PromptManager.showToast(TimeTunnelActivity.this,
								PanduolaApplication.appContext.getString(R.string.last_data));
					}
					DropDownlistViewUtils.setOnComplete(listView);
					listView.removeLoadMore();
				}else{
					//加载网络数据;
					listView.removeLoadMore();
					// Requests the page in pageIndex, which parseJson has already advanced past
					// the last full page.
					initHttp();
				}
			}
		});
	}
	
	//下载时光隧道接口 
	public	void queryTimeTunnel(StringBuffer url, List<NameValuePair> requestList) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter(requestList);
		HttpUtils httpUtils = new HttpUtils();
		LoggerUtils.i("url:  " + url);
		LoggerUtils.i("params: " + params.getQueryStringParams());
		// The pairs go in as query-string parameters even though the method is POST.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				url.toString(),
				params,
				new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                		LoggerUtils.i("--->>onStart()------TimeTunnelActivity");
					// The full-screen loading view is shown only for the first page; later pages
					// rely on the list's own load-more footer.
					if(pageIndex==1){
						promptHolder.setLoadingView(); //给用户一个加载中的提示
					}

                	}
                	 @SuppressLint("ShowToast")
					@Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                		LoggerUtils.i("--->>onSuccess()------responseInfo.result"+responseInfo.result);
                		promptHolder.setFriendlyPromptView(false);
                		parseJson(responseInfo.result);
                	}
                    
                    @SuppressLint("ShowToast")
					@Override
                    public void onFailure(HttpException error, String msg) {
                        LoggerUtils.i("--->>onFailure()------TimeTunnelActivity");
                		promptHolder.setServieErrorView();
                		// Ends both list indicators so the list can start another load after a
                		// failure.
                		listView.onLoadMoreComplete();
                		listView.onRefreshComplete();
                		
                	}		
                            		
				});

	}
	
	//初始化http请求；
	public	void initHttp() {
		final StringBuffer url = new StringBuffer("http://android.appmarket.example/client/userBehaviorStatisticGetDownHistory.action");
		// The user id is read from preferences under the "loginstate" key.
		String userId = PreferencesUtils.getString(PanduolaApplication.appContext,
				     "loginstate");
		
		List<NameValuePair> requestList = new ArrayList<NameValuePair>();
		requestList.add(new BasicNameValuePair("userId",userId));
		// Each page holds 20 items, the same size parseJson uses to detect the last page.
		requestList.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		requestList.add(new BasicNameValuePair("pageSize", "20"));
		queryTimeTunnel(url, requestList);
		
	}
	//解析下载时光隧道;
	@SuppressLint("ShowToast")
	public void parseJson(String jsonString){
		try {
			JSONObject json = JSON.parseObject(jsonString);
			LoggerUtils.d("timer"+jsonString);
			if (json != null) {
				String message = json.getString("message");
				// A "false" message only shows a toast; parsing still goes on with the data
				// object.
				if("false".equals(message)){//请求返回失败
					Toast.makeText(PanduolaApplication.appContext,"请求失败！", Toast.LENGTH_LONG).show();
				}
				
				String timeTunnel = json.getString("data");
				JSONObject  timeTunnelJson = JSON.parseObject(timeTunnel);
				String timeTunnelMessage = timeTunnelJson.getString("listUserDownHistory");
				//没有下载的应用
				if(timeTunnelMessage.trim().isEmpty()||"[]".equals(timeTunnelMessage)){
					notData.setNotDataView(true);
					Toast.makeText(this, "你还没有任何下载的应用！", Toast.LENGTH_LONG);
				}else{
					notData.setNotDataView(false);
					timeTunnelList.addAll(JSON.parseArray(timeTunnelMessage, AppResourceBean.class));
				}

				if(!ListUtils.isEmpty(timeTunnelList)){
					 // Counts on the list holding whole pages before the last one. Example: page 1
					 // returns 20, size 20 is not below 20, so pageIndex becomes 2; page 2 returns
					 // 7, size 27 is below 40, so this is the last page.
					 if (timeTunnelList.size() < (pageIndex*20)) {
						 LoggerUtils.i("最后一页="+pageIndex);
						//最后一页;
						 isLastData = true;
						 listView.removeLoadMore();
					 }else {
						 //后面页面 ;
						 pageIndex++;
					 }
				 }
				// Stops the load indicators whether or not more pages remain.
				listView.onLoadMoreComplete();
				listView.onRefreshComplete();
				//数据增加完毕
				adapter.notifyDataSetChanged();
			}else{
				//json对象为null
				Toast.makeText(PanduolaApplication.appContext,"数据加载失败！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any exception while parsing, such as a missing field, shows the server error view
			// instead of the list.
			LoggerUtils.info(e.toString());
			promptHolder.setServieErrorView();
		}

	}	 
	
}
