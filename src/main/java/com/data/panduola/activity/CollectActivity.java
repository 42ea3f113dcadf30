/*
 * Shows the signed-in user's favourited apps in a paged list and lets them open or unfavourite an
 * entry. Loading starts in onCreate through startHttp, which checks the network and calls
 * initHttp. initHttp builds the page request, and queryCollect posts it and passes the body to
 * parseJSON, which appends to collects and either advances pageIndex or marks the last page. The
 * adapter gets handle; message 1 records the item whose popup was opened, the popup buttons act on
 * collectInfo and index, and message 3 removes an item. A "deleteCollect" broadcast clears the
 * list and reloads from page one.
 */
package com.data.panduola.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.StatisticsDatd;
import com.data.panduola.adapter.CollectAdapter;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.net.NetUtils;
import com.data.panduola.ui.fragment.CancelCollectFragment;
import com.data.panduola.ui.utils.DropDownlistViewUtils;
import com.data.panduola.ui.utils.FriendlyPromptViewUtils;
import com.data.panduola.ui.utils.NotDataViewUtils;
import com.data.panduola.ui.utils.PopupWindowHolder;
import com.data.panduola.ui.view.CancelCollectDialog;
import com.data.panduola.ui.view.DropDownListView;
import com.data.panduola.utils.BaseAnimation;
import com.data.panduola.utils.ListUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;
import com.data.panduola.utils.PromptManager;
import com.data.panduola.utils.ValuesConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.collect_listview)
public class CollectActivity extends SherlockFragmentActivity{

	private final String PageName = "我的收藏";
	/**
	 * Backing list shared with the adapter by reference; every page is appended here, so its size
	 * is the total loaded so far and drives the last-page checks in parseJSON.
	 */
	private List<AppResourceBean> collects;
	private CollectAdapter adapter;
	/**
	 * Set by handler message 1 together with index; the single-item cancel in showDialog sends
	 * this bean.
	 */
	private AppResourceBean collectInfo;
	@ViewInject(R.id.list)
	private DropDownListView listView;
	protected LinearLayout llty_return;
	/**
	 * Position in collects taken from message 1's arg1; getid and getAppPackage index collects
	 * with it, so it must be below collects.size() when they run.
	 */
	private int index;
	private PopupWindow mPop;
	private View customNav, popupView;
	
	private FriendlyPromptViewUtils promptHolder;
	private NotDataViewUtils notData;
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// This handler is given to the adapter, the cancel dialog and CancelCollectFragment;
			// what 1 records a selection, what 3 removes an item that is no longer favourited.
			switch (msg.what)
			{
			case 1:
				collectInfo = (AppResourceBean) msg.obj;
				index = msg.arg1;
				break;
			case 3:
				// Removes the bean carried by the message and redraws; nothing is refetched, so
				// pageIndex and isLastPage stay as they were.
				collects.remove((AppResourceBean) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Limits the last-data toast in onLoadMore to one showing per activity instance; it is only
	 * incremented, never reset.
	 */
	private int count;
	/**
	 * 1-based page requested next; parseJSON advances it only when the loaded total shows the
	 * previous page was full.
	 */
	public int pageIndex = 1;
	/**
	 * Once true, onLoadMore stops requesting and removes the footer; only the deleteCollect
	 * broadcast sets it back to false.
	 */
	public boolean isLastPage = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initPromptView();
		initNotDataView();
		collects = new ArrayList<AppResourceBean>();
		listView.setCanRefresh(false);
		// The popup must exist before the adapter is built, because the adapter receives mPop and
		// popupView, and before popupListener, which wires the buttons inside popupView.
		mPop = initPopupWindow();
		adapter = new CollectAdapter(collects, this, handle, mPop, popupView);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		initListView();
		startHttp();
		// The receiver stays registered until onDestroy, so a deleteCollect broadcast sent while
		// this screen is in the background still resets and reloads the list.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("deleteCollect");
		registerReceiver(receiver, intentFilter);
		popupListener();
		initActionBar();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		StatisticsDatd.statisticsPage(PageName);
		StatisticsDatd.StatisticsDuration(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		StatisticsDatd.savePage(PageName);
		StatisticsDatd.saveDuration(this);

	}
	public void popupListener()
	{
		popupView.findViewById(R.id.delete_collect).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the popup: hides it if open, otherwise drops it below the tapped view
				// shifted 60 pixels right; the confirmation dialog opens in both cases and cancels
				// only collectInfo.
				if (mPop.isShowing()) {
					mPop.dismiss();
				}else {
					mPop.showAsDropDown(v, 60, 0);
				}
				showDialog(ValuesConfig.getStringConfig(R.string.is_cancel_collect),false);
			}
		});
		popupView.findViewById(R.id.delete_collect_tow).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the details page for the item at index; the type extra carries the list
				// view's resource id.
				Intent intent = new Intent(CollectActivity.this, AppDetailsActivity.class);
				intent.putExtra("appId", getid());
				intent.putExtra("type", listView.getId());
				intent.putExtra("appPackage", getAppPackage());
				startActivity(intent);

				mPop.dismiss();
				BaseAnimation.translateBetweenActivity(CollectActivity.this);
			}
		});
	}
	
	private PopupWindow initPopupWindow()
	{
		popupView = PopupWindowHolder.getPopLayout(R.layout.cancel_collect_window);
		return PopupWindowHolder.getPopupWindow(getResources(), popupView);
	}
		
	private void initPromptView()
	{
		promptHolder = new FriendlyPromptViewUtils();
		ViewUtils.inject(promptHolder, this);
		// Tapping the prompt view retries the whole first-load path, including the network check.
		promptHolder.friendlyPromptView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startHttp();
			}
		});

	}

	@Override
	protected void onDestroy()
	{
		// Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
		// throws, so the two calls must stay balanced.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("deleteCollect".equals(action)) {
				// The list is emptied along with pageIndex so parseJSON's size checks count from
				// zero again.
				collects.clear();
				pageIndex = 1;
				isLastPage = false;
				startHttp();
			}
		}
	};
	
	private void initNotDataView()
	{
		notData = new NotDataViewUtils();
		ViewUtils.inject(notData,this);
		notData.setNotDataView(false);
	}

	public void initListView(){
		listView.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// At the last page the toast appears only after at least one load-more (pageIndex
				// above 1) and at most once; the footer is then removed so no further loads
				// trigger.
				if (isLastPage) {
					if(pageIndex != 1){
						if (count < 1) {
							count++;
							PromptManager.showToast(CollectActivity.this, PanduolaApplication.appContext.getString(R.string.last_data));
						}
					}
					DropDownlistViewUtils.setOnComplete(listView);
					listView.removeLoadMore();
				} else {
					initHttp();
				}
			}
		});
	}

	public void initHttp()
	{
		StringBuffer app_product = new StringBuffer("http://android.app-market.example/client/selectLikeDownload.action");
		String userId = PreferencesUtils.getString(PanduolaApplication.appContext, "loginstate");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The first page asks for 50 items and later pages for 20; parseJSON's thresholds assume
		// exactly these sizes, so change both places together.
		if (pageIndex > 1) {
			list.add(new BasicNameValuePair("pageSize", "20"));
		}else {
			list.add(new BasicNameValuePair("pageSize", "50"));
		}
		LoggerUtils.i("当前登录账户ID＝" + userId);
		list.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
		list.add(new BasicNameValuePair("suid", userId));
		list.add(new BasicNameValuePair("type", "1"));
		list.add(new BasicNameValuePair("channelCode", GlobalParams.CHANNEL_CODE));
		queryCollect(app_product, list);
	}
	private void startHttp()
	{
		// Without a network the error view is shown and no request is made; tapping that view
		// calls this method again.
		if (NetUtils.checkNetWork(this))
		{
			promptHolder.setFriendlyPromptView(false);
			initHttp();
			LoggerUtils.i("======promptHolder:" + promptHolder);
		}
		else
		{
			promptHolder.setNetWorkErrorView(this);
		}
	}
	
	/**
	 * 请求收藏的应用
	 * @param app_product
	 * @param list
	 */
	public void queryCollect(StringBuffer app_product, List<NameValuePair> list)
	{
		RequestParams httpParams = new RequestParams();
		httpParams.addQueryStringParameter(list);
		LoggerUtils.info("url:" + app_product + "====param===" + httpParams.getQueryStringParams());
		HttpUtils http = new HttpUtils();
		LoggerUtils.info("http:==  " + httpParams.getQueryStringParams());
		http.send(HttpRequest.HttpMethod.POST, app_product.toString(), httpParams, new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				LoggerUtils.i("onStart()--------CollectActivity");
				// Only the first page covers the screen with the loading view; later pages rely on
				// the list's load-more footer.
				if(pageIndex == 1) promptHolder.setLoadingView();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				LoggerUtils.i("onSuccess()--------CollectActivity" + responseInfo.result);
				promptHolder.setFriendlyPromptView(false);
				parseJSON(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				// Ends any load-more in progress; pageIndex is left unchanged, so a retry asks for
				// the same page.
				listView.onLoadMoreComplete();
				listView.onRefreshComplete();
				promptHolder.setNetWorkErrorView(CollectActivity.this);
				
				LoggerUtils.i("onFailure()--------CollectActivity");
			}
		});
	}

	/**
	 * 解析json
	 * @param value
	 */
	@SuppressLint("ShowToast")
	public void parseJSON(final String value)
	{
		try
		{
			JSONObject json = JSON.parseObject(value);
			if (json != null)
			{
				String message = json.getString("message");
				// A no-data message shows the empty view and leaves collects, pageIndex and
				// isLastPage untouched; onLoadMoreComplete is not called on this path.
				if("没有数据".equals(message)){
					notData.setNotDataView(true);
				}else{
					notData.setNotDataView(false);
					String data = json.getString("data");
					collects.addAll(JSON.parseArray(data, AppResourceBean.class));
					if (!ListUtils.isEmpty(collects)) {
						// The last page is judged from the running total: page 1 is short below
						// 50, page n above 1 below 50+(n-1)*20. E.g. 50 then 20 items give 70 at
						// page 2, equal to 50+20, so pageIndex becomes 3; 5 more give 75, under
						// 90, so loading stops. An empty total changes neither value.
						if (pageIndex == 1 && collects.size() < 50) {
							isLastPage = true;
							listView.removeLoadMore();
						} else if(pageIndex > 1 && collects.size() < (((pageIndex-1)*20) + 50)) {
							isLastPage = true;
							listView.removeLoadMore();
						}else pageIndex++;
					}
					listView.onLoadMoreComplete();
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				// A null parse result, like any exception below, falls back to the loading view
				// rather than the error view, and the list state is not changed.
				promptHolder.setLoadingView();
			}

		}
		catch (Exception e)
		{
			LoggerUtils.info(e.toString());
			promptHolder.setLoadingView();
		}
	}
	/**
	 * 显示对话框并设置其宽度
	 * @param dlg
	 */
	public void showDialog(Dialog dlg){
		dlg.show();
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay(); 
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes(); 
		// Width is the display width less 40 pixels, e.g. 680 on a 720-pixel-wide display, written
		// to the dialog window's attributes after show().
		lp.width = (int)(display.getWidth()-40); 
		dlg.getWindow().setAttributes(lp);
	}
	
	/**
	 * 取消收藏
	 * @param collectInfo
	 * @param msg
	 */
	public void cancelCollect(AppResourceBean collectInfo, String msg)
	{

		// The dialog receives handle, the same handler the list uses for selection and removal
		// messages.
		CancelCollectDialog cancelCollect = new CancelCollectDialog(CollectActivity.this, collectInfo, handle, R.style.testDialog, msg);
		showDialog(cancelCollect);
	}
	public void initActionBar()
	{
		// Replaces the default action bar contents with a custom bar whose back control finishes
		// the screen with the exit animation.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		customNav = LayoutInflater.from(this).inflate(R.layout.ditanbar_common_title_bar, null);

		TextView tvtitle = (TextView) customNav.findViewById(R.id.tv_title);
		tvtitle.setText(getActivityTitle());
		llty_return = (LinearLayout) customNav.findViewById(R.id.llty_return);
		llty_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				finish();
				BaseAnimation.translateFinishActivity(CollectActivity.this);
			}
		});

		getSupportActionBar().setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * 获取页面title的名称
	 * @return
	 */
	public CharSequence getActivityTitle()
	{
		return getString(R.string.favorite_back);
	}
	
	public void showDialog(String msg, final boolean isClearAllCollect){
		// The positive button is the one labelled cancel and does nothing; the negative button
		// performs the confirmed action.
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)//设置标题的图片
		.setTitle(ValuesConfig.getStringConfig(R.string.app_name))//设置对话框的标题
		.setMessage(msg)//设置对话框的内容
		//设置对话框的按钮
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				if (isClearAllCollect) {
					// Clearing all sends one cancel request per item, from the last to the first,
					// each through its own CancelCollectFragment with handle; collects itself is
					// not emptied here.
					for (int i = collects.size()-1; i >= 0; i--) {
						sendHttp(collects.get(i));
					}
				}else {
					sendHttp(collectInfo);
				}
				
				// Redraws at once; items leave collects only through handler message 3.
				adapter.notifyDataSetChanged();
				
			}
			private void sendHttp(AppResourceBean collectInfo) {
				CancelCollectFragment cancleCollect = new CancelCollectFragment(collectInfo, handle);
				cancleCollect.initHttp();
				
			}
		})
		.show();
	}
	
	/**
	 * Depends on index from the last message 1; collects.get throws if the list has since shrunk
	 * to index or below.
	 */
	public String getid() {
		return collects.get(index).getId();
	}
	public String getName() {
		String nName = null;
		for (int i = 0; i < collects.size()-1; i++) {
			nName = collects.get(i).getName();
		}
		return nName;
	}
	public String getAppPackage() {
		String appPackage = collects.get(index).getAppPackage();
		
		return appPackage;
	}
	
	}
